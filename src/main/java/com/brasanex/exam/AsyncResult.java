/*
 * Callback that receives a JSON object once the work that produced it has finished.
 */
package com.brasanex.exam;

import org.json.JSONObject;

interface AsyncResult
{
    void onResult(JSONObject object);
}
