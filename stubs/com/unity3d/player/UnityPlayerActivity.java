// Stand-in for the Unity engine's player activity: it becomes UnityPlayer.currentActivity and shows a
// plain view where the engine would draw the game.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    protected View mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new View(this);
        mUnityPlayer.setBackgroundColor(Color.rgb(40, 90, 160));
        setContentView(mUnityPlayer);
    }
}
