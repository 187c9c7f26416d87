/*
 * Shows a plain screen built in code, with a centered text label and an unlabeled button and no
 * layout resource. The activity is its own click listener, so pressing the button recreates the
 * activity and rebuilds the same view.
 */
package com.dralanor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyActivity extends Activity
        implements View.OnClickListener {

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(createView());
  }

  private View createView() {
    // 简单的代码生成 View 页面
    LinearLayout layout = new LinearLayout(this);
    // Centers the label and the button as a group within the layout.
    layout.setGravity(Gravity.CENTER);
    layout.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));

    TextView textView = new TextView(this);
    textView.setText("hello world");

    Button button = new Button(this);
    // No text is set on the button, so it appears empty; every click goes to onClick below.
    button.setOnClickListener(this);

    LinearLayout.LayoutParams linearLayoutParams =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

    layout.addView(textView, linearLayoutParams);
    layout.addView(button, linearLayoutParams);
    return layout;
  }

  @Override
  public void onClick(View view) {
    // Destroys and recreates this activity, which runs onCreate again and builds a fresh view.
    this.recreate();
  }
}
