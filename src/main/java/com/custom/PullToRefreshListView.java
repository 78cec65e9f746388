/*
 * A header measured once in the constructor is hidden by a negative top padding equal to its
 * height. dispatchTouchEvent tracks a downward drag while the first row is visible, shows that
 * much of the header, and moves between the PULL and RELEASE states as the drag crosses the header
 * height. Lifting in RELEASE switches to REFRESHING, shows the whole header and calls the
 * listener; the header then stays until the owner calls onRefreshComplete, and touches pass
 * through to the ListView in every state.
 */
package com.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybelor.seeyou.R;

/**
 * ListView with a hidden header: pulling the list down from its top past the header's height and
 * releasing shows the header as refreshing and calls onRefresh(); onRefreshComplete() hides it
 * again.
 */
public class PullToRefreshListView extends ListView {

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private OnRefreshListener onRefreshListener;
	private View header;
	private TextView text;
	private ProgressBar progress;
	private int headerHeight;
	private int state = PULL;
	// Where the pull started, or -1 when no pull is under way.
	private float startY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		// Added as a non-selectable header with no data, so it stays first in the list and is not
		// clicked like a row.
		addHeaderView(header, null, false);
		// Size 0 in both specs means UNSPECIFIED mode, so the header reports its natural height
		// before it has been laid out.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Hides the header and sets the pull text before the first touch.
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		setState(PULL);
		header.setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch forgets the previous pull, so the next move at the top starts a new
			// measurement.
			startY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move is ignored while refreshing or when the list is scrolled away from its top.
			if (state == REFRESHING || getFirstVisiblePosition() != 0) {
				break;
			}
			if (startY < 0) {
				// The first move seen at the top is the start of the pull, which also covers a
				// list scrolled back to its top in the same gesture.
				startY = ev.getY();
			}
			int pulled = (int) (ev.getY() - startY);
			// An upward drag counts as 0. With headerHeight 60: a 40-pixel pull gives padding -20,
			// showing 40 pixels of header; an 80-pixel pull gives padding 20 and RELEASE.
			header.setPadding(0, Math.max(pulled, 0) - headerHeight, 0, 0);
			setState(pulled > headerHeight ? RELEASE : PULL);
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				setState(REFRESHING);
				header.setPadding(0, 0, 0, 0);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
				break;
			}
		// An ACTION_UP outside RELEASE falls through to here on purpose, so a short pull is hidden
		// again just like a cancelled gesture.
		case MotionEvent.ACTION_CANCEL:
			// An active refresh is left alone; only onRefreshComplete ends it.
			if (state != REFRESHING) {
				onRefreshComplete();
			}
			break;
		}
		// Always passes the event on, so normal scrolling and row clicks still work during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
