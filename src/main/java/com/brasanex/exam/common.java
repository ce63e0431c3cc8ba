/*
 * Offers a connectivity check bound to a context, plus static helpers that draw random integers
 * from an inclusive range.
 */
package com.brasanex.exam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Random;

public class common  {

    public Context MContext;

    public common(Context context)
    {
        MContext= context;
    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) MContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields null and so false; a connection that is still being set up
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public static int getRandomInt(int x, int y) {
        // Both bounds are inclusive: for x=3, y=5, nextInt(3) gives 0 to 2, which the shift turns
        // into 3 to 5. If y is below x, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt((y - x) + 1)+x;
    }

    /**
     * Draws until size distinct values from the inclusive range are collected, kept in draw order.
     * size must not exceed to - from + 1, or the loop never ends.
     */
    public static ArrayList<Integer> getRandomNonRepeatingIntegers( int size,int from, int to) {
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        while (numbers.size() < size) {
            int random = getRandomInt(from,to);
            if (!numbers.contains(random)) {
                numbers.add(random);
            }
        }
        return numbers;
    }
}
