/*
 * Scrolls a TextView's text horizontally like a marquee on an AsyncTask. The constructor measures
 * the drawn text width, and onPreExecute places the text just off the right edge. The background
 * loop then publishes a step every 30 ms, which the UI thread turns into a 2-pixel scroll, until
 * the scroll offset passes the text width. The listener is told before the start and after a
 * normal finish.
 */
package com.zalsanix.milan.api.animations;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

public class ScrollViewAutoScrollTextHorizontal extends AsyncTask<Void, String, Void> {
  
  public static final int SCROLL_VIEW_TEXT_VIEW = 269488145;
  
  private Context         _context;
  private AutoScrollTextListener _listener;
  private TextView        _tv;
  private int             _textWidth;
  
  public interface AutoScrollTextListener {
    public void onPreExecute();
    public void onPostExecute();
  }
  
  public ScrollViewAutoScrollTextHorizontal(Context c, TextView tv, AutoScrollTextListener listener) throws Exception {
    _context = c;
    _listener = listener;
    _tv = tv;
    Rect bounds = new Rect();
    Paint textPaint = _tv.getPaint();
    // Measured with the view's own paint, so _textWidth is the drawn width in pixels and sets
    // where the loop stops.
    textPaint.getTextBounds(_tv.getText().toString(), 0, _tv.getText().length(), bounds);
    _textWidth = bounds.width();
  }
  
  protected void onPreExecute() {
    super.onPreExecute();
    if (_listener != null) {
      _listener.onPreExecute();
    }
    // Scrolling to minus the view width puts the start of the text at the right edge, so it enters
    // from the right.
    _tv.scrollTo(0 - _tv.getWidth(), 0);
  }
  
  @Override
  protected Void doInBackground(Void... v) {
    try {
      // For example, a 300-pixel view and 200-pixel text scroll from -300 past 200, which takes
      // about 250 steps of 30 ms, roughly 7.5 s.
      while (_tv.getScrollX() <= _textWidth) {
        publishProgress("ScrollX");
        Thread.sleep(30); // milliseconds
      }
    } catch (Exception e) {
      return null;
    }
    
    return null;
  }
  
  @Override
  protected void onProgressUpdate(String... progress) {
    super.onProgressUpdate(progress);
    try {
      if (progress[0].contains("Error: ")) {
        Toast.makeText(_context, progress[0], Toast.LENGTH_LONG).show();
        cancel(true);
      } else if (progress[0].contentEquals("ScrollX")) {
        _tv.scrollBy(2, 0); // 2 pixels per step
      }
    } catch (Exception e) {
      // Any failure in an update shows the message with the exception text and cancels the task;
      // the interrupted sleep then ends the loop through the catch.
      Toast.makeText(_context, progress[0] + "\n&&\n" + e.getMessage(), Toast.LENGTH_LONG).show();
      cancel(true);
    }
  }
  
  @Override
  protected void onCancelled() {
    super.onCancelled();
  }
  
  /**
   * Runs only when the loop ends on its own; a cancelled task goes to onCancelled instead, so the
   * listener's onPostExecute is not called then.
   */
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    if (_listener != null) {
      _listener.onPostExecute();
    }
  }
  
}
