/*
 * Reads SSIDs from standard input until it ends, one per line, and prints each with whether the
 * shared CheckNetwork instance calls it public.
 */
package com.pelsavio.diamondring.devicescan.example;

import com.pelsavio.diamondring.devicescan.utils.CheckNetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// Example caller: reads SSIDs from standard input, one a line, and tells for each whether it is a public hotspot
public final class CheckSsid {

    public static void main(String[] i_args) throws IOException {
        CheckNetwork checker = CheckNetwork.getInstance();
        // Decoding as UTF-8 reads non-ASCII SSIDs the same whatever the platform default charset
        // is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));

        String ssid;
        while((ssid = reader.readLine()) != null){
            System.out.println(ssid + (checker.IsPublicNetwork(ssid) ? ": public" : ": not public"));
        }

        // OkHttp's threads outlive the input: end at once
        System.exit(0);
    }
}
