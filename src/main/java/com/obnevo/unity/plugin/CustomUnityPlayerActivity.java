package com.obnevo.unity.plugin;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: a notification's tap opens it.
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
}
