package com.fentero.manualcarwash;

import org.junit.Test;

/**
 * The start command's entry (README): launches the app and plays the steps of -Dmcw.steps, e.g.
 * "type password_login_activity_phono_text 13800000001; tap 登录; wait 2000; back"; "photo" answers the
 * camera app, "tile 0 1" taps the tiles at those places of the photo grid or gallery, "swipe" swipes the
 * preview to its next page, "scan C102" shows the camera a QR code, "push 新订单 order#洗车 {"t":1,"bid":7}" delivers a push
 * message, "notification 7" taps that notification.
 */
public class AppStart extends AppHost {
    @Test
    public void start() throws Exception {
        print = true;
        launch();
        pause(1500);
        for (String step : System.getProperty("mcw.steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].equals("tap")) {
                tap(step.trim().substring(4));
            } else if (words[0].equals("type")) {
                type(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("wait")) {
                // the device's clock runs on while the person waits, so timers and delayed posts come due
                for (long waited = 0; waited < Long.parseLong(words[1]); waited += 100) {
                    later(100);
                    pause(100);
                }
            } else if (words[0].equals("back")) {
                back();
            } else if (words[0].equals("tile")) {
                String[] places = step.trim().substring(5).trim().split(" +");
                int[] positions = new int[places.length];
                for (int i = 0; i < places.length; i++) {
                    positions[i] = Integer.parseInt(places[i]);
                }
                tapTile(positions);
            } else if (words[0].equals("swipe")) {
                swipeLeft();
            } else if (words[0].equals("photo")) {
                photo();
            } else if (words[0].equals("scan")) {
                scan(words[1]);
            } else if (words[0].equals("push")) {
                String[] message = step.trim().split(" ", 4);
                push(message[1], message[2], message.length > 3 ? message[3] : "");
            } else if (words[0].equals("notification")) {
                openNotification(Integer.parseInt(words[1]));
            }
            pause(500);
        }
    }
}
