package app.scroll;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalmevik.b1appybird.R;

/**
 * Runs update then draw once per frameNanos and sleeps off the leftover time. Nothing runs while
 * GameView.isActive is false.
 */
class GameLoopThread extends Thread {

    private volatile boolean running = false;
    private GameView game;
    private final SurfaceHolder holder;
    private long elapsedNanos;private long frameNanos; // Number of nanoseconds per frame

    GameLoopThread(GameView game, SurfaceHolder holder) {
        this.game = game;
        this.holder = holder;
        // An fps_rate of 60 gives 16,666,666 ns per frame; an fps_rate of 0 throws
        // ArithmeticException.
        frameNanos = 1_000_000_000 / game.getResources().getInteger(R.integer.fps_rate);
    }

    void setRunning(boolean run) {
        running = run;
    }


    @Override
    public void run() {
        // Get the start time in nanoseconds
        long startTime = System.nanoTime();

        // Loop until running is set to false
        while (running) {
            // If the run conditions are met
            if (GameView.isActive) {
                // Get the current time in nanoseconds
                long currentTime = System.nanoTime();

                // Calculate the number of nanoseconds since the previous frame
                long elapsedTime = currentTime - startTime;

                // Calculate the number of frames that should have elapsed
                double dt = elapsedTime / (double) frameNanos;
                // Add the elapsed time to the previous elapsed time
                elapsedNanos += elapsedTime;

                // If the elapsed time is greater than or equal to 1 second, reset it to zero
                if (elapsedNanos >= 1_000_000_000) {
                    elapsedNanos = 0;
                }

                // dt counts frames elapsed since the previous iteration, e.g. 33 ms at 60 fps
                // gives about 2.0.
                this.game.update(dt);

                // Lock the canvas
                Canvas canvas = holder.lockCanvas();
                // Drawing holds the holder's monitor, so other code synchronized on holder cannot
                // run mid-draw.
                try {
                    // Synchronize the holder
                    synchronized (holder) {
                        // If the canvas was obtained
                        if (canvas != null) {
                            game.draw(canvas);
                        }
                    }
                } finally {
                    // If the canvas was obtained
                    if (canvas != null) {
                        // Unlocking sits in finally, so the surface is released and posted even if
                        // draw throws.
                        try {
                            // Unlock the canvas and post the drawings
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sleep for the rest of the frame, if any time is left
                try {
                    // The budget is measured from this frame's start: a 16.6 ms frame with 10 ms
                    // of work sleeps 6 ms. Integer division drops the sub-millisecond remainder.
                    long sleepMillis = (currentTime - System.nanoTime() + frameNanos) / 1_000_000;
                    if (sleepMillis > 0) {
                        Thread.sleep(sleepMillis);
                    }
                } catch (InterruptedException e) {
                    Log.e("error", "" + e);
                }

                // Update the start time to the current time
                startTime = currentTime;
            } else {
                startTime = System.nanoTime();
            }
        }
    }


}
