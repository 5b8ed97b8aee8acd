/*
 * A Flappy-style game surface. The two-argument constructor loads and scales every bitmap for a
 * fixed 720x1280 buffer and builds the bird, ground and wall objects, and surfaceChanged lays out
 * the rectangles and paints and starts a GameThread. The shared flags dead, gameStarted, gameOver
 * and callDied, plus the transition offset, hold the screen state. onTouchEvent, update and draw
 * all read and change those fields. draw also detects collisions and star pickups and calls died()
 * on the first dead frame. Lives are saved under the "lives" preference, and while they are below
 * the maximum an alarm and a service run a refill countdown.
 */
package com.jalmevik.b1appybird;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle drives setup in surfaceChanged and
 * thread shutdown in surfaceDestroyed.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Static, so it is shared by every instance; surfaceCreated sets it and nothing in this class
     * clears it.
     */
    public static boolean IS_SURFACE_CREATED = false;

    public String fontName = "fonts/Eurostile LT Bold.ttf";

    /**
     * Canvas size from surfaceChanged; both stay 0 until that callback runs, so the layout depends
     * on it having run first.
     */
    private int mCanvasWidth, mCanvasHeight;
    /**
     * Ground strip height in pixels from resources; rectGround starts this far above the canvas
     * bottom.
     */
    private int groundHeightModifier;

    /**
     * Set by the collision test in draw; while true, draw shows the continue or game-over screen
     * instead of the bird and walls.
     */
    public boolean dead = false;
    /**
     * Makes died() run once per death: draw calls it only while this is false, and the continue
     * and restart taps clear it again.
     */
    public boolean callDied = false;
    /**
     * Stop a star from scoring on every frame the bird overlaps it; reset() clears both.
     */
    public boolean scored1 = false;
    public boolean scored2 = false;
    public boolean gameStarted = false;

    public int score = 0;
    private int highScore = 0;
    public boolean gamePaused = false;
    public boolean soundOn = true;
    public boolean gameOver = false;

    /**
     * Initial value only; the constructor replaces it with the saved "lives" preference.
     */
    public int lives = 5;
    private int maxLives = 5;
    /**
     * Stars collected since the last extra life or death; update grants a life when it reaches
     * starsForNextLife.
     */
    private int scoreForNextLife = 0;
    private int starsForNextLife = 0;
    /**
     * 1 turns the lives system on; with 0, died() makes every death a game over and the lives
     * display is hidden.
     */
    private int livesOnOrOff = 1;

    /**
     * All button rectangles are in the fixed 720x1280 surface space, which onTouchEvent maps
     * touches into.
     */
    private Rect rectBtnStart = new Rect(0, 0, 0, 0);
    private Rect rectBtnYes = new Rect(0, 0, 0, 0);
    private Rect rectBtnNo = new Rect(0, 0, 0, 0);
    public Rect rectGround = new Rect(0, 0, 0, 0);
    private Rect rectBtnPause = new Rect(0, 0, 0, 0);
    private Rect rectBtnSound = new Rect(0, 0, 0, 0);
    /**
     * Label and countdown text that draw joins and shows under the lives count.
     */
    private String newLivesIn;
    private String timeToDisplay;

    /**
     * Drawn in pairs: each white fill paint has a matching black stroke paint drawn over it at the
     * same spot to outline the text.
     */
    private Paint paintText1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintText2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintText3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintText4 = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint paintTextLives1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintTextLives2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintTextLives3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintTextLives4 = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Gap in pixels from the top of the surface to the top of the in-game score; replaced from
     * resources in surfaceChanged.
     */
    private float scoreFromTop = 30f;
    private int origin_x = 0;
    private int origin_y = 0;
    private float orig_x1 = 0;
    private float orig_x2 = 0;

    private Bitmap bmpBackground;
    private Bitmap bmpGetReady;
    private Bitmap bmpGameOver;
    private Bitmap bmpContinue;
    private Bitmap bmpLives;

    private Bitmap bmpBtnPauseOff;
    private Bitmap bmpBtnPauseOn;
    private Bitmap bmpBtnSoundOff;
    private Bitmap bmpBtnSoundOn;

    private boolean deadSoundPlayed = false;
    public boolean scoreSoundPlayed1 = false;
    public boolean scoreSoundPlayed2 = false;

    private VelocityTracker mVelocityTracker = null;

    /**
     * Horizontal offset of the sliding overlay screens. It is set to the canvas width to begin a
     * slide and lowered by screenTransitionSpeed each step down to 0. Example: width 720 and speed
     * 72 reach 0 in 10 steps; with speed 100 the values are 720, 620 … 20, then -80, which is
     * clamped to 0. Buttons only react once it is 0.
     */
    private int transition = 0;
    private int screenTransitionSpeed = 72;

    private SharedPreferences prefs;

    /**
     * Ratio of display pixels to buffer pixels, used to map touch coordinates into the fixed
     * 720x1280 space.
     */
    private float screenScaleFactorX, screenScaleFactorY;

    /**
     * Counts restarts after game over; every third restart triggers an interstitial ad check.
     */
    private int deadscount = 0;

    /**
     * Static and replaced every time the two-argument constructor runs, so all instances share the
     * newest player.
     */
    public static SoundClass soundPlayer;

    private SurfaceHolder holder;
    private GameThread gameThread;

    private Bitmap bmpBird;
    private Bitmap bmpGround;
    private Bitmap bmpColumnTop, bmpColumnBottom;

    private BirdSprite birdSprite;
    private Ground ground1, ground2;
    private Wall wall1, wall2;

    /**
     * Reads preferences only; the holder callback, bitmaps and sprites are set up by the
     * two-argument constructor, which layout inflation calls.
     */
    public GameView(Context context)
    {
        super(context);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public GameView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        holder = getHolder();
        holder.addCallback(this);

        // A fixed buffer size makes every drawing coordinate lie in 720x1280 space, and the system
        // scales it to the view. Transparent format lets whatever is behind the view show through.
        holder.setFixedSize(720, 1280);
        holder.setFormat(PixelFormat.TRANSPARENT);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float disp_width = (float) metrics.widthPixels;
        float disp_height = (float) metrics.heightPixels;

        // Example: a 1080x1920 display gives factors of 1.5 and 1.5, so a touch at (540, 960) maps
        // to (360, 640), the buffer centre.
        screenScaleFactorX = disp_width / 720;
        screenScaleFactorY = disp_height / 1280;

        int birdSize = getResources().getInteger(R.integer.birdsize);
        bmpBird = BitmapFactory.decodeResource(getResources(), R.drawable.bird);
        // Scaled to three times as wide as it is high, with no filtering.
        bmpBird = Bitmap.createScaledBitmap(bmpBird, birdSize * 3, birdSize, false);

        int columnSize = getResources().getInteger(R.integer.columnsize);
        groundHeightModifier = getResources().getInteger(R.integer.groundHeightModifier);
        screenTransitionSpeed = getResources().getInteger(R.integer.screentransitionspeed);

        bmpColumnTop = BitmapFactory.decodeResource(getResources(), R.drawable.column_top);
        // Both column bitmaps are one column wide and nine columns tall.
        bmpColumnTop = Bitmap.createScaledBitmap(bmpColumnTop, columnSize, columnSize * 9, false);

        bmpColumnBottom = BitmapFactory.decodeResource(getResources(), R.drawable.column_bottom);
        bmpColumnBottom = Bitmap.createScaledBitmap(bmpColumnBottom, columnSize, columnSize * 9, false);

        bmpGround = BitmapFactory.decodeResource(getResources(), R.drawable.ground);
        bmpBackground = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        bmpGetReady = BitmapFactory.decodeResource(getResources(), R.drawable.getready);
        bmpGameOver = BitmapFactory.decodeResource(getResources(), R.drawable.gameover);
        bmpContinue = BitmapFactory.decodeResource(getResources(), R.drawable.continuescreen);

        bmpLives = BitmapFactory.decodeResource(getResources(), R.drawable.lives);
        int heartSize = getResources().getInteger(R.integer.livesheartsize);
        bmpLives = Bitmap.createScaledBitmap(bmpLives, heartSize, heartSize, false);

        int buttonSize = getResources().getInteger(R.integer.buttonsize);
        bmpBtnPauseOff = BitmapFactory.decodeResource(getResources(), R.drawable.btnpauseoff);
        bmpBtnPauseOff = Bitmap.createScaledBitmap(bmpBtnPauseOff, buttonSize, buttonSize, false);
        bmpBtnPauseOn = BitmapFactory.decodeResource(getResources(), R.drawable.btnpauseon);
        bmpBtnPauseOn = Bitmap.createScaledBitmap(bmpBtnPauseOn, buttonSize, buttonSize, false);
        bmpBtnSoundOff = BitmapFactory.decodeResource(getResources(), R.drawable.btnsoundoff);
        bmpBtnSoundOff = Bitmap.createScaledBitmap(bmpBtnSoundOff, buttonSize, buttonSize, false);
        bmpBtnSoundOn = BitmapFactory.decodeResource(getResources(), R.drawable.btnsoundon);
        bmpBtnSoundOn = Bitmap.createScaledBitmap(bmpBtnSoundOn, buttonSize, buttonSize, false);

        // The sprites get this view and the shared bitmaps now, but their sizes are set in
        // surfaceChanged, once the canvas size is known.
        birdSprite = new BirdSprite(this, bmpBird);
        ground1 = new Ground(this, bmpGround);
        ground2 = new Ground(this, bmpGround);
        wall1 = new Wall(this, bmpColumnTop, bmpColumnBottom);
        wall2 = new Wall(this, bmpColumnTop, bmpColumnBottom);

        soundPlayer = new SoundClass(getContext());

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        starsForNextLife = getResources().getInteger(R.integer.starsforextralife);
        // Saved lives fall back to the resource count, which is also the cap used to decide
        // whether the refill label shows.
        lives = prefs.getInt("lives", getResources().getInteger(R.integer.lives));
        maxLives = getResources().getInteger(R.integer.lives);
        livesOnOrOff = getResources().getInteger(R.integer.livesonoroff);

        // Below the cap, the label shows "00:00" until setLives provides a real time.
        if (lives >= maxLives)
        {
            newLivesIn = getResources().getString(R.string.fulloflife);
            timeToDisplay = "";
        }
        else
        {
            newLivesIn = getResources().getString(R.string.newlivesin);
            timeToDisplay = "00:00";
        }
    }

    /**
     * Only sets the flag; the thread is not started until surfaceChanged provides the size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        IS_SURFACE_CREATED = true;
    }

    /**
     * The only place that sets canvas size, layout rectangles, sprite sizes and paints, so draw
     * relies on it having run. The thread is started only when none exists yet; later size changes
     * keep the current thread.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        mCanvasWidth = width;
        mCanvasHeight = height;
        origin_x = width / 2;
        origin_y = height / 2;

        float textSize1 = (float) getResources().getInteger(R.integer.scoretextsize);
        float textSize2 = (float) getResources().getInteger(R.integer.scorestrokewidth);
        float textSize3 = (float) getResources().getInteger(R.integer.gameovertextsize);
        float textSize4 = (float) getResources().getInteger(R.integer.gameoverstrokewidth);
        float livesTextSize1 = (float) getResources().getInteger(R.integer.livestextsize);
        float livesTextSize2 = (float) getResources().getInteger(R.integer.livesstrokewidth);
        float livesTextSize3 = (float) getResources().getInteger(R.integer.newlivesintextsize);
        float livesTextSize4 = (float) getResources().getInteger(R.integer.newlivesinstrokewidth);

        scoreFromTop = (float) getResources().getInteger(R.integer.scorefromtop);

        // Each call rescales the previously scaled copy to the new canvas size.
        bmpBackground = Bitmap.createScaledBitmap(bmpBackground, mCanvasWidth, mCanvasHeight, false);
        bmpGetReady = Bitmap.createScaledBitmap(bmpGetReady, mCanvasWidth, mCanvasHeight, false);
        bmpGameOver = Bitmap.createScaledBitmap(bmpGameOver, mCanvasWidth, mCanvasHeight, false);

        rectGround.set(0, mCanvasHeight - groundHeightModifier, mCanvasWidth, mCanvasHeight);
        // A 200x200 box below the centre; at 720x1280 the origin is (360, 640), which gives (260,
        // 760, 460, 960).
        rectBtnStart.set(origin_x - 100, origin_y + 120, origin_x + 100, origin_y + 320);
        // Covers the pause image, which is drawn at (10, 10), plus a 10 px margin; the sound
        // rectangle mirrors this at the top-right corner.
        rectBtnPause.set(0, 0, bmpBtnPauseOn.getWidth() + 10, bmpBtnPauseOn.getHeight() + 10);
        rectBtnSound.set(mCanvasWidth - bmpBtnSoundOn.getWidth() - 10, 0, mCanvasWidth, bmpBtnSoundOn.getHeight() + 10);

        birdSprite.setSizes(mCanvasWidth, mCanvasHeight, rectGround);
        ground1.setSizes(mCanvasWidth, mCanvasHeight, rectGround, 1);
        ground2.setSizes(mCanvasWidth, mCanvasHeight, rectGround, 2);
        wall1.setSizes(mCanvasWidth, mCanvasHeight, 1);
        wall2.setSizes(mCanvasWidth, mCanvasHeight, 2);

        // This the original x position befor the transition
        orig_x1 = origin_x - 70;
        // These put the score to the left of centre and the high score to the right, 140 px apart;
        // with an origin of 360 they sit at 290 and 430 before the transition offset is added.
        orig_x2 = origin_x + 70;

        bmpContinue = Bitmap.createScaledBitmap(bmpContinue, mCanvasWidth, mCanvasHeight, false);
        // The Yes box starts at a fixed x of 120, while No is placed relative to the centre; at
        // 720x1280 No spans x 410–610 and both span y 790–1010.
        rectBtnYes.set(120, origin_y + 150, 320, origin_y + 370);
        rectBtnNo.set(origin_x + 50, origin_y + 150, origin_x + 250, origin_y + 370);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);

        paintText1.setTypeface(typeface);
        paintText1.setColor(Color.WHITE);
        paintText1.setAntiAlias(true);
        paintText1.setTextAlign(Paint.Align.CENTER);
        paintText1.setTextSize(textSize1);

        // Stroke copy of paintText1 with the same size and font, drawn after the fill to outline
        // the score.
        paintText2.setTypeface(typeface);
        paintText2.setAntiAlias(true);
        paintText2.setStyle(Paint.Style.STROKE);
        paintText2.setColor(Color.BLACK);
        paintText2.setStrokeWidth(textSize2);
        paintText2.setTextAlign(Paint.Align.CENTER);
        paintText2.setTextSize(textSize1);

        paintText3.setTypeface(typeface);
        paintText3.setAntiAlias(true);
        paintText3.setColor(Color.WHITE);
        paintText3.setTextAlign(Paint.Align.CENTER);
        paintText3.setTextSize(textSize3);

        paintText4.setTypeface(typeface);
        paintText4.setAntiAlias(true);
        paintText4.setStyle(Paint.Style.STROKE);
        paintText4.setColor(Color.BLACK);
        paintText4.setStrokeWidth(textSize4);
        paintText4.setTextAlign(Paint.Align.CENTER);
        paintText4.setTextSize(textSize3);

        paintTextLives1.setTypeface(typeface);
        paintTextLives1.setAntiAlias(true);
        paintTextLives1.setColor(Color.WHITE);
        paintTextLives1.setTextAlign(Paint.Align.CENTER);
        paintTextLives1.setTextSize(livesTextSize1);

        paintTextLives2.setTypeface(typeface);
        paintTextLives2.setAntiAlias(true);
        paintTextLives2.setStyle(Paint.Style.STROKE);
        paintTextLives2.setColor(Color.BLACK);
        paintTextLives2.setStrokeWidth(livesTextSize2);
        paintTextLives2.setTextAlign(Paint.Align.CENTER);
        paintTextLives2.setTextSize(livesTextSize1);

        paintTextLives3.setTypeface(typeface);
        paintTextLives3.setAntiAlias(true);
        paintTextLives3.setColor(Color.WHITE);
        paintTextLives3.setTextAlign(Paint.Align.CENTER);
        paintTextLives3.setTextSize(livesTextSize3);

        paintTextLives4.setTypeface(typeface);
        paintTextLives4.setAntiAlias(true);
        paintTextLives4.setStyle(Paint.Style.STROKE);
        paintTextLives4.setColor(Color.BLACK);
        paintTextLives4.setStrokeWidth(livesTextSize4);
        paintTextLives4.setTextAlign(Paint.Align.CENTER);
        paintTextLives4.setTextSize(livesTextSize3);

        // Starting at full width makes the first get-ready screen slide in from the right.
        transition = mCanvasWidth;
        // The high score and sound setting are read again from preferences on every surface
        // change.
        highScore = prefs.getInt("highscore", 0);
        soundOn = prefs.getBoolean("soundon", true);

        if (gameThread == null)
        {
            gameThread = new GameThread(this, surfaceHolder);

            gameThread.setRunning(true);
            gameThread.start();
        }
    }

    /**
     * Clears the run flag and waits for the thread to end, retrying the join after an interrupt so
     * the surface is not released while the thread can still use it. The finished thread stays
     * referenced, so a later surfaceChanged will not start a new one; setRunning(true) does that.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        boolean retry = true;

        gameThread.setRunning(false);

        while (retry)
        {
            try
            {
                gameThread.join();
                retry = false;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the flag to the current thread. For true, it then replaces that thread with a newly
     * started one, because a Java Thread that has finished cannot be started again. Any exception,
     * such as having no thread yet, is only logged.
     */
    public void setRunning(boolean run)
    {
        try
        {
            gameThread.setRunning(run);

            if (run)
            {
                gameThread = null;
                gameThread = new GameThread(this, holder);

                gameThread.setRunning(true);
                gameThread.start();
            }
        }
        catch (Exception e)
        {
            Log.d("setRunning", "Thread catching up.");
        }
    }

    /**
     * Returns true for every event so the view keeps getting the rest of the gesture. Game input
     * is handled only on ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        switch (motionEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // One tracker is obtained once and cleared on each later touch-down instead of
                // being obtained again.
                if (mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else
                {
                    mVelocityTracker.clear();
                }

                mVelocityTracker.addMovement(motionEvent);

                // Touch position in the fixed 720x1280 surface coordinates
                int touch_x = (int) (motionEvent.getX() / screenScaleFactorX);
                int touch_y = (int) (motionEvent.getY() / screenScaleFactorY);

                // A dead player sees either the continue screen (Yes/No) or, after game over, the
                // start button. Each button is ignored while its screen is still sliding, that is,
                // while transition is not 0.
                if (dead)
                {
                    if (!gameOver)
                    {
                        if (rectBtnYes.contains(touch_x, touch_y) && transition == 0)
                        {
                            // Continue keeps the score and the already reduced lives, clears the
                            // per-death flags and slides the get-ready screen in again.
                            dead = false;
                            gameStarted = false;
                            deadSoundPlayed = false;
                            callDied = false;
                            scoreSoundPlayed1 = false;
                            scoreSoundPlayed2 = false;
                            transition = mCanvasWidth;
                        }
                        else if (rectBtnNo.contains(touch_x, touch_y) && transition == 0)
                        {
                            // Declining ends the run: with gameOver set, draw shows the game-over
                            // screen, which slides in from the right.
                            soundPlayer.playSound(getContext(), soundPlayer.sound_end);
                            gameOver = true;
                            transition = mCanvasWidth;
                        }
                    }
                    else
                    {
                        if (rectBtnStart.contains(touch_x, touch_y) && transition == 0)
                        {
                            dead = false;
                            gameStarted = false;
                            deadSoundPlayed = false;
                            callDied = false;
                            scoreSoundPlayed1 = false;
                            scoreSoundPlayed2 = false;
                            transition = mCanvasWidth;
                            // A restart after game over clears the score; lives are not changed
                            // here.
                            score = 0;

                            // Example: restarts one and two only count, restart three shows the ad
                            // if the user is not ad-free and the ad has loaded, then the count
                            // goes back to 0 either way.
                            deadscount++;

                            if (deadscount == 3)
                            {
                                if (!AdsManager.getManager().isAdsFree())
                                {
                                    if (Start.mInterstitialAd.isLoaded())
                                    {
                                        Start.mInterstitialAd.show();
                                    }
                                }
                                deadscount = 0;
                            }

                            Log.d("test", "deadscount: " + deadscount);
                        }
                    }
                }
                else if (rectBtnPause.contains(touch_x, touch_y))
                {
                    gamePaused = !gamePaused;
                }
                else if (rectBtnSound.contains(touch_x, touch_y))
                {
                    soundOn = !soundOn;
                    // Saved at once, so the setting survives the next surfaceChanged, which reads
                    // it back.
                    prefs.edit().putBoolean("soundon", soundOn).apply();
                }
                else if (gameStarted)
                {
                    birdSprite.jump();
                }
                else if (transition == 0)
                {
                    gameStarted = true;
                    callDied = false;
                    transition = mCanvasWidth;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(motionEvent);
                // Velocity in pixels per second (units of 1000 ms).
                mVelocityTracker.computeCurrentVelocity(1000);

                break;

            case MotionEvent.ACTION_CANCEL:
                // Return a VelocityTracker object back to be re-used by others.
                mVelocityTracker.recycle();
                break;
        }

        return true;
    }

    /**
     * Scores wall1's star. The scored1 flag blocks repeat counts until reset(). The hit sound
     * depends on scoreSoundPlayed1, which only the continue and restart taps clear.
     */
    public void score1()
    {
        score++;
        scored1 = true;
        scoreForNextLife++;

        if (!scoreSoundPlayed1 && soundOn)
        {
            soundPlayer.playSound(getContext(), soundPlayer.sound_hit);
            scoreSoundPlayed1 = true;
        }

        // Compared with the stored record, not the field. Example: a stored 12 and a new score of
        // 13 save 13 at once.
        if (score > prefs.getInt("highscore", 0))
        {
            highScore = score;
            prefs.edit().putInt("highscore", highScore).apply();
        }
    }

    /**
     * Same as score1 but for wall2's star, using its own flags.
     */
    public void score2()
    {
        score++;
        scored2 = true;
        scoreForNextLife++;

        if (!scoreSoundPlayed2 && soundOn)
        {
            soundPlayer.playSound(getContext(), soundPlayer.sound_hit);
            scoreSoundPlayed2 = true;
        }

        if (score > prefs.getInt("highscore", 0))
        {
            highScore = score;
            prefs.edit().putInt("highscore", highScore).apply();
        }
    }

    /**
     * The bird and ground update every frame, but the walls move only between the start tap and
     * death, so they stay still on the get-ready and death screens.
     */
    public void update(double frameTime)
    {
        birdSprite.update(System.currentTimeMillis(), frameTime);
        ground1.update();
        ground2.update();

        if (gameStarted && !dead)
        {
            wall1.update(1, frameTime);
            wall2.update(2, frameTime);
        }

        if (dead)
        {
            // Sounds play once per death; the end sound is added when no lives are left.
            if (!deadSoundPlayed)
            {
                if (soundOn)
                {
                    soundPlayer.playSound(getContext(), soundPlayer.sound_lose);

                    if (lives <= 0)
                    {
                        soundPlayer.playSound(getContext(), soundPlayer.sound_end);
                    }
                }
                deadSoundPlayed = true;
            }

            // Slides the death screen left one step per update, clamped at 0 as described for
            // transition.
            if (transition > 1)
            {
                transition -= screenTransitionSpeed;
            }

            if (transition < 0)
            {
                transition = 0;
            }
        }

        // Example: with a threshold of 10, the tenth star since the last life or death adds a
        // life, saves it and resets the counter.
        if (livesOnOrOff == 1 && scoreForNextLife >= starsForNextLife)
        {
            scoreForNextLife = 0;
            lives++;
            prefs.edit().putInt("lives", lives).apply();
        }
    }

    /**
     * Besides drawing, this is where collisions, star pickups and the died() call happen, so that
     * logic runs once per drawn frame. Layer order: background, overlay or play field, ground,
     * then the lives display on top.
     */
    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        try
        {
            // The try keeps a frame going if drawing the background throws, for example after
            // recycleBitmaps.
            canvas.drawBitmap(bmpBackground, 0, 0, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (dead)
        {
            // The continue screen is offered only while lives remain and the player has not
            // declined; otherwise the game-over screen is shown. Both are shifted right by
            // transition.
            if (!gameOver && lives > 0)
            {
                canvas.drawBitmap(bmpContinue, transition, 0, null);
            }
            else
            {
                canvas.drawBitmap(bmpGameOver, transition, 0, null);
            }

            // Baseline at origin_y minus ascent, which is negative, puts the top of the text at
            // the centre line; the stroke pass outlines the fill pass.
            canvas.drawText("" + score, orig_x1 + transition, origin_y - paintText3.ascent(), paintText3);
            canvas.drawText("" + score, orig_x1 + transition, origin_y - paintText4.ascent(), paintText4);
            canvas.drawText("" + highScore, orig_x2 + transition, origin_y - paintText3.ascent(), paintText3);
            canvas.drawText("" + highScore, orig_x2 + transition, origin_y - paintText4.ascent(), paintText4);

            // Runs the death handling on the first dead frame; died() sets callDied so it does not
            // repeat.
            if (!callDied)
            {
                died();
            }
        }
        else
        {
            birdSprite.draw(canvas);

            if (gameStarted)
            {
                wall1.draw(canvas, 1);
                wall2.draw(canvas, 2);
                // scoreFromTop minus ascent places the top of the digits scoreFromTop pixels below
                // the top edge.
                canvas.drawText("" + score, origin_x, scoreFromTop - paintText1.ascent(), paintText1);
                canvas.drawText("" + score, origin_x, scoreFromTop - paintText2.ascent(), paintText2);
            }
            else
            {
                try
                {
                    canvas.drawBitmap(bmpGetReady, transition, 0, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Unlike the death screen, whose slide advances in update, this slide advances
                // once per drawn frame.
                if (transition > 1)
                {
                    transition -= screenTransitionSpeed;
                }

                if (transition < 0)
                {
                    transition = 0;
                }
            }

            if (gamePaused)
            {
                canvas.drawBitmap(bmpBtnPauseOn, 10, 10, null);
            }
            else
            {
                canvas.drawBitmap(bmpBtnPauseOff, 10, 10, null);
            }

            if (soundOn)
            {
                canvas.drawBitmap(bmpBtnSoundOn, mCanvasWidth - bmpBtnSoundOn.getWidth() - 10, 10, null);
            }
            else
            {
                // The x position uses the sound-on width for both images; both were scaled to
                // buttonSize, so they match.
                canvas.drawBitmap(bmpBtnSoundOff, mCanvasWidth - bmpBtnSoundOn.getWidth() - 10, 10, null);
            }

            Rect rectBird = birdSprite.getBounds();

            if (gameStarted)
            {
                // Touching any of the four column rectangles kills the bird. gameOver is decided
                // from the lives before died() lowers them: with 1 life it stays false here and
                // died() then sets it once lives reach 0.
                if (Rect.intersects(wall1.getRectTop(), rectBird) ||
                        Rect.intersects(wall1.getRectBottom(), rectBird) ||
                        Rect.intersects(wall2.getRectTop(), rectBird) ||
                        Rect.intersects(wall2.getRectBottom(), rectBird))
                {
                    dead = true;
                    gameOver = lives <= 0;
                }
            }

            // The star tests run whenever the bird is alive, including before play starts.
            if (!scored1 && Rect.intersects(wall1.getStarRect1(), rectBird))
            {
                score1();
            }

            if (!scored2 && Rect.intersects(wall2.getStarRect2(), rectBird))
            {
                score2();
            }
        }

        // Drawn after the play field so the ground covers the bird and the bottoms of the columns.
        ground1.draw(canvas);
        ground2.draw(canvas);

        if (livesOnOrOff == 1)
        {
            // The heart ends at the centre of the ground strip, the count starts one "0" width to
            // the right of it, and the refill text sits 20 px above the bottom.
            canvas.drawBitmap(bmpLives, rectGround.centerX() - bmpLives.getWidth(), rectGround.centerY() - bmpLives.getHeight(), null);
            canvas.drawText("" + lives, rectGround.centerX() + paintTextLives1.measureText("0"), rectGround.centerY(), paintTextLives1);
            canvas.drawText("" + lives, rectGround.centerX() + paintTextLives2.measureText("0"), rectGround.centerY(), paintTextLives2);
            canvas.drawText(newLivesIn + timeToDisplay, rectGround.centerX(), rectGround.bottom - 20, paintTextLives3);
            canvas.drawText(newLivesIn + timeToDisplay, rectGround.centerX(), rectGround.bottom - 20, paintTextLives4);
        }
    }

    /**
     * Lowers lives once per death and never below 0. livesOnOrOff 0 forces game over. The lives
     * are saved, the bird and walls reset and star progress cleared. The countdown starts when
     * below the cap and the "isBroadcastRunning" preference is not set. Example: 3 lives with a
     * cap of 5 become 2, and the countdown starts. callDied is set even when not dead.
     */
    public void died()
    {
        if (dead)
        {
            if (lives > 0)
            {
                lives -= 1;
                if (lives <= 0)
                {
                    lives = 0;
                    gameOver = true;
                }
            }
            if (livesOnOrOff == 0)
            {
                gameOver = true;
            }
            prefs.edit().putInt("lives", lives).apply();
            reset();
            scoreForNextLife = 0;

            if (lives < maxLives && !prefs.getBoolean("isBroadcastRunning", false))
            {
                startCountdown();
            }
        }

        callDied = true;
    }

    /**
     * Moves the bird and both walls back to their start positions and lets both stars score again.
     */
    public void reset()
    {
        birdSprite.reset(mCanvasHeight);
        scored1 = false;
        scored2 = false;
        wall1.reset(1);
        wall2.reset(2);
    }

    /**
     * Reapplies the bird's sizing using the current canvas and ground sizes.
     */
    public void setBirdSpriteSizes()
    {
        birdSprite.setSizes(mCanvasWidth, mCanvasHeight, rectGround);
    }

    /**
     * At or above the cap, the given time is dropped and the "full" label is shown; below it, the
     * refill label and time are shown.
     */
    public void setLives(int lives, String timeToDisplay)
    {
        this.lives = lives;

        if (lives >= maxLives)
        {
            newLivesIn = getResources().getString(R.string.fulloflife);
            this.timeToDisplay = "";
        }
        else
        {
            newLivesIn = getResources().getString(R.string.newlivesin);
            this.timeToDisplay = timeToDisplay;
        }
    }

    /**
     * Sets a repeating inexact wake-up alarm to BackgroundReceiver, starts BroadcastService,
     * registers the activity's receiver for the timer action and saves the start time as
     * "elapsedTime". Any failure is only printed.
     */
    private void startCountdown()
    {
        try
        {
            long startTime = System.currentTimeMillis();
            // Minutes to milliseconds in int arithmetic before widening, so the resource must stay
            // below 35,792. Example: 30 gives 1,800,000 ms, and the alarm repeats about every
            // 900,000 ms.
            long duration = getResources().getInteger(R.integer.timelivesreset) * 60 * 1000;
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getContext(), BackgroundReceiver.class);
            // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
            // call, so setting the alarm again replaces the earlier one instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 13371, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (alarmManager != null)
            {
                alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        startTime,
                        duration / 2,
                        pendingIntent);
            }

            // Assumes the view's context is the Start activity; any other context throws a
            // ClassCastException, which the catch absorbs.
            Start mainActivity = (Start) getContext();
            Intent serviceIntent = new Intent(mainActivity, BroadcastService.class);

            // Android 8.0 and later require background-started services to be started as
            // foreground services.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                mainActivity.startForegroundService(serviceIntent);
            }
            else
            {
                mainActivity.startService(serviceIntent);
            }

            mainActivity.registerReceiver(mainActivity.broadcastReceiver, new IntentFilter("com.envato.b1appybird.LIVES_TIMER"));
            prefs.edit().putLong("elapsedTime", System.currentTimeMillis()).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Frees the sprites' bitmaps and then this view's own. Call it only after the drawing thread
     * has stopped, since a recycled bitmap cannot be drawn.
     */
    public void recycleBitmaps()
    {
        birdSprite.recycleBitmaps();
        wall1.recycleBitmaps();
        wall2.recycleBitmaps();
        ground1.recycleBitmaps();
        ground2.recycleBitmaps();

        bmpBird.recycle();
        bmpColumnTop.recycle();
        bmpColumnBottom.recycle();
        bmpGround.recycle();
        bmpBackground.recycle();
        bmpGetReady.recycle();
        bmpGameOver.recycle();
        bmpContinue.recycle();
        bmpLives.recycle();
        bmpBtnPauseOn.recycle();
        bmpBtnPauseOff.recycle();
        bmpBtnSoundOff.recycle();
        bmpBtnSoundOn.recycle();
    }
}
