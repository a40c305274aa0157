/*
 * Fades an ImageView in from fully transparent to opaque: the background loop raises a shared
 * alpha value and publishes the view, and the UI thread applies the current alpha on each update.
 */
package com.zalsanix.milan.api.animations;

import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageViewFadeInTask extends AsyncTask<ImageView, ImageView, Void> {
  /**
   * Written by the background thread and read on the UI thread in onProgressUpdate; volatile makes
   * each new value visible there.
   */
  private volatile int          currentAlpha = 0;
  
  protected void onPreExecute() {
    super.onPreExecute();
  }
  
  @Override
  protected Void doInBackground(ImageView ... v) {
    publishProgress(v[0]);
    while (currentAlpha < 255) {
      // Steps of 17 reach exactly 255 after 15 steps (15 × 17 = 255), about 34 ms apart, so the
      // fade lasts roughly half a second.
      currentAlpha += 17;
      publishProgress(v[0]);
      try {
        Thread.sleep(34);
      } catch (InterruptedException e) { // Should not occur.
        e.printStackTrace();
      }
    }
    
    return null;
  }
  
  @Override
  protected void onProgressUpdate(ImageView... progress) {
    super.onProgressUpdate(progress);
    progress[0].setAlpha(currentAlpha);
  }
  
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
  }
}
