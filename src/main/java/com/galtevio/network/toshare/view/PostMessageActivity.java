package com.galtevio.network.toshare.view;

import android.app.Activity;

// TEMPORARY placeholder so the tree compiles; the issue-9 developer replaces it.
public class PostMessageActivity extends Activity {
}
