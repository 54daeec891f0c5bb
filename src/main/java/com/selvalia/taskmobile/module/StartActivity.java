/*
 * Shows a splash screen and, after 3000 ms, opens the guide screen on a first launch or the login
 * screen otherwise, finishing itself either way. The choice comes from the "isFirstIn" flag in the
 * "first_pref" preferences. The delayed message goes through a handler that holds the activity
 * weakly, and onDestroy drops any pending message.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;

public class StartActivity extends BaseActivityHandler {
    private final int loginMessage = 1000;
    private final int guideMessage = 1001;
    private Context context;
    private boolean isFirstIn;
    private ImageView splashIv = null;
    private ImageView splashTextIv = null; // 文字Logo


    private BaseActivityHandler.WeakActivityHandler handler;
    private Animation splashAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this,R.layout.activity_start_new,null);
        setContentView(view);
        this.splashIv = (ImageView) findViewById(R.id.iv_splash);
        this.splashTextIv = (ImageView) findViewById(R.id.iv_splash_text);

        startSplashAnimation();
        context = this;
        // The handler reaches the activity through a weak reference, so a pending delayed message
        // does not keep the activity alive.
        handler = new WeakActivityHandler(StartActivity.this){
            @Override
            public void handleMessage(Message msg) {
                Activity act = activityReference.get();
                switch (msg.what) {
                    case loginMessage:
                        goToLogin(act);
                        break;
                    case guideMessage:
                        goToGuide(act);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        SharedPreferences preferences = getSharedPreferences(
                "first_pref", MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install goes to the guide; this
        // class only reads the flag.
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            handler.sendEmptyMessageDelayed(loginMessage, 3000);
        } else {
            handler.sendEmptyMessageDelayed(guideMessage, 3000);
        }
    }

    private void goToLogin(Activity act) {
        Intent i = new Intent(context, LoginActivity.class);

        // Finishing after starting the next screen takes the splash off the back stack, so
        // pressing back does not return here.
        act.startActivity(i);
        act.finish();
    }

    private void goToGuide(Activity act) {
        Intent i = new Intent(context, GuideActivity.class);
        act.startActivity(i);
        act.finish();
    }

    private void startSplashAnimation () {
        splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
        // fillAfter holds both images at the animation's end state; because they share one
        // Animation object, they move together.
        splashAnimation.setFillAfter(true);
        splashTextIv.startAnimation(splashAnimation);
        splashIv.startAnimation(splashAnimation);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every queued message, so destroying the activity within the
            // 3000 ms delay cancels the navigation.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
