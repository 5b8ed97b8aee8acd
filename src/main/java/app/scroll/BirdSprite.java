/*
 * Animates and moves the player sprite on a shared GameView. setup reads speeds from integer
 * resources and slices the bitmap into three equal side-by-side frames. update steps the frame
 * every frameDelay units of currentTime. While the game is started and not over, it applies
 * gravity scaled by the frame factor dt. draw renders the current frame rotated about its centre.
 * setup must run before update or draw, because srcRect and dstRect are first created there.
 * Leaving the band between the top edge and the ground sets game over on the GameView.
 */
package app.scroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalmevik.b1appybird.R;
import com.jalmevik.b1appybird.Start;

class BirdSprite {

    private int offsetX = 0;
    private int y = 0;
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;
    private int frameWidth = 0;
    private float speed;
    private int frameHeight = 0;
    private int frameCount = 3;
    private int birdHeight = 0;
    private float jumpSpeed;
    private int screenHeight;
    private int frameIndex;
    /**
     * Tilt in degrees passed to canvas.rotate about the sprite centre; update raises it towards a
     * cap of 45.
     */
    private int angle = 1;
    private float velocity;
    private float fallSpeed;
    private long lastFrameTime;
    private int frameDelay;
    private GameView game;
    private float baseSpeed, jumpRate;

    BirdSprite(GameView game, Bitmap bitmap) {
        this.game = game;
        this.bitmap = bitmap;
    }

    void draw(Canvas canvas) {
        // Rotate the canvas to draw the bird at the desired angle
        canvas.save();
        canvas.rotate(angle, dstRect.centerX(), dstRect.centerY());

        // Draw the bird onto the rotated canvas
        try {
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restore();
    }

    Rect getDstRect() {
        return dstRect;
    }

    void jump() {
        // A negative velocity moves the sprite up, since y grows downward on the canvas.
        velocity = -jumpSpeed;
        angle = -25;

    }

    void drop(int screenHeight) {
        // Re-centres the sprite vertically and resets its fall speed and tilt.
        y = (screenHeight - birdHeight) / 2;
        velocity = fallSpeed;
        angle = 1;

    }

    void setup(int screenWidth, int screenHeight, Rect birdRect) {
        final float multiplier = 10.0f;

        this.screenHeight = screenHeight;
        birdHeight = birdRect.height();

        int x = screenWidth / 2;
        int y = (screenHeight - birdHeight) / 2;
        // Horizontal position is an eighth of the screen width, e.g. 1080 wide gives x 540 and
        // offsetX 135.
        offsetX = x / 4;

        this.y = y;
        velocity = 0;
        // Resource integers are divided by 10 to allow fractional speeds, e.g. 30 becomes 3.0;
        // both fallSpeed and velocity take this value.
        fallSpeed = (velocity = (game.getResources().getInteger(R.integer.velocity)) / multiplier);
        speed = (game.getResources().getInteger(R.integer.speed)) / multiplier;
        baseSpeed = speed;
        // jumpRate keeps the undivided base value, because update overwrites jumpSpeed from it on
        // every frame.
        jumpRate = jumpSpeed = (game.getResources().getInteger(R.integer.jump_speed));


        frameIndex = 0;
        frameCount = 3;
        // Integer division drops any remainder, e.g. a 100-pixel-wide bitmap gives frames 33
        // pixels wide.
        frameWidth = bitmap.getWidth() / frameCount;
        frameHeight = bitmap.getHeight();

        srcRect = new Rect(0, 0, frameWidth, frameHeight);
        dstRect = new Rect(offsetX, y, offsetX + frameWidth, y + frameHeight);

        frameDelay = 100;
        lastFrameTime = 0;
    }


    void update(long currentTime, double dt) {

        // -- Animation --
        if (currentTime > lastFrameTime + frameDelay) {
            // The frame advances only once more than frameDelay has passed since the last change,
            // and wraps from 2 back to 0.
            lastFrameTime = currentTime;
            frameIndex++;
            if (frameIndex >= frameCount) {
                frameIndex = 0;
            }
        }
        // -- Movement --
        if (game.isStarted && !game.isGameOver) {
            // The sprite's top y must stay strictly between 0 and the top of the ground strip;
            // reaching either limit ends the game.
            if (y > 0 && y < screenHeight - (game.groundRect).height()) {
                if (!game.isPaused) {
                    // Gravity grows with dt and jump strength shrinks with it, e.g. dt 2 with a
                    // jump_speed of 20 gives a next jump of 10.
                    speed = (float) (baseSpeed * dt);
                    jumpSpeed =(float) (jumpRate /dt);
                    velocity += speed;
                    y += velocity;
                    // Tilt rises 2 degrees per moving update and is held at 45.
                    angle = angle + 2;
                    if (angle > 45)
                        angle = 45;
                }
            } else {
                game.isGameOver = true;
                // outOfLives is true when Start.lives is 0 or less.
                game.outOfLives = (Start.lives > 0 ? false : true);
            }
        }
        // Selects column frameIndex, e.g. with frameWidth 33 and index 2 the source spans x 66 to
        // 99.
        srcRect.set(frameIndex * frameWidth, 0, frameIndex * frameWidth + frameWidth, frameHeight);
        dstRect = new Rect(offsetX,
                y,
                offsetX + frameWidth,
                y + frameHeight);
    }


}
