/*
 * Listens for Firebase instance ID token refreshes, fetches the newly issued token and passes it
 * on to sendRegistrationToServer for registration.
 */
package com.brasanex.exam;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService
{
    private  static  final  String TAG="FirebaseIDService";
    @Override
    public void onTokenRefresh()
    {
        String token = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(token);
    }

    private  void sendRegistrationToServer(String token)
    {
    }
}
