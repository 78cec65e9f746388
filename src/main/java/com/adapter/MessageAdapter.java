/*
 * Lists notification messages and lets each one open the screen it refers to. getView picks a red
 * or gray dot from the read state, then uses the message's flag to build a title line and a ">>"
 * link line, and binds the link to start the target activity with a user ID or an activity ID.
 * Each link click then calls UpdateReadStatus, which builds a server URL from the message ID and,
 * on a new thread, fetches it through connServerForResult and passes the body to ParseJson. Only
 * flags 1, 2, 4 and 5 produce text; any other flag leaves both lines empty.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ActiveShowDetailsActivity;
import com.activity.MySpaceShowActivity;
import com.sybelor.seeyou.R;
import com.data.MessageData;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Held by reference; the click listeners read it again by position when they are tapped.
	 */
	private ArrayList<MessageData> MessageDataList;
	private LayoutInflater mInflater;
	private Context context;

	public MessageAdapter(Context context, ArrayList<MessageData> MessageDataList) {
		this.MessageDataList = MessageDataList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setMessageDataList(ArrayList<MessageData> MessageDataList) {
		this.MessageDataList = MessageDataList;
	}

	public void addMessageDataList(ArrayList<MessageData> moreDataList) {
		// Appends into the held list, which therefore must not be null.
		MessageDataList.addAll(moreDataList);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return (MessageDataList != null) ? MessageDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MessageData at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.tvVisit = (TextView) convertView.findViewById(R.id.txtVisit);
			holder.ivDot = (ImageView) convertView.findViewById(R.id.imageDot);
			holder.layoutActiveCon = (LinearLayout) convertView
					.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageData message = MessageDataList.get(position);
		// Only the exact string "0" counts as unread and gets the red dot. Any other value,
		// including null, gets the gray dot.
		if ("0".equals(message.getHasRead())) {
			holder.ivDot.setImageDrawable(convertView.getResources()
					.getDrawable(R.drawable.icon_dot_red));
		} else {
			holder.ivDot.setImageDrawable(convertView.getResources()
					.getDrawable(R.drawable.icon_dot_gray));
		}
		String strFlag = message.getFlag();
		String strShowTitle = "";
		String strShowVisit = "";
		// The flags are tested with separate ifs, but each compares against a different literal,
		// so at most one branch runs. Flag "5" links to the visitor's space, passing their user ID
		// under "UserID".
		if ("5".equals(strFlag)) {// 别人回复我的留言板
			strShowTitle = message.getAddDate() + " ["
					+ message.getVisitNickName() + "]留言说："
					+ message.getContent();
			strShowVisit = ">>去[" + message.getVisitNickName() + "]的空间看看";
			holder.tvVisit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					MessageData tempData = MessageDataList.get(position);
					Intent intent = new Intent(context,
							MySpaceShowActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("UserID", tempData.getVisitUserID());
					intent.putExtras(bundle);
					context.startActivity(intent);
					// The read-status update is sent in the background with the message ID after
					// the activity starts.
					UpdateReadStatus(tempData.getMessageID());
				}
			});
		}
		// Flag "2" links to ActiveShowDetailsActivity, passing the message's object ID under
		// "ActiveID"; the link text does not name the visitor.
		if ("2".equals(strFlag)) {// 别人评论我的活动
			strShowTitle = message.getAddDate() + " ["
					+ message.getVisitNickName() + "]评论了你发起的活动："
					+ message.getContent();
			strShowVisit = ">>去看看我发起的活动";
			holder.tvVisit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					MessageData tempData = MessageDataList.get(position);
					Intent intent = new Intent(context,
							ActiveShowDetailsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("ActiveID", tempData.getObjectID());
					intent.putExtras(bundle);
					context.startActivity(intent);
					UpdateReadStatus(tempData.getMessageID());
				}
			});
		}
		// Flag "1" uses the same target and "ActiveID" extra as flag "2"; only the title wording
		// differs, and the link names the visitor.
		if ("1".equals(strFlag)) {// 别人邀请我加入活动
			strShowTitle = message.getAddDate() + " ["
					+ message.getVisitNickName() + "]邀请你参加活动："
					+ message.getContent();
			strShowVisit = ">>去看看[" + message.getVisitNickName() + "]发起的活动";
			holder.tvVisit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					MessageData tempData = MessageDataList.get(position);
					Intent intent = new Intent(context,
							ActiveShowDetailsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("ActiveID", tempData.getObjectID());
					intent.putExtras(bundle);
					context.startActivity(intent);
					UpdateReadStatus(tempData.getMessageID());
				}
			});
		}
		// Flag "4" opens the visitor's space the same way flag "5" does, but its title has no
		// content part and ends after the nickname.
		if ("4".equals(strFlag)) {// 别人加我为好友
			strShowTitle = message.getAddDate() + " ["
					+ message.getVisitNickName() + "]加你为好友。";
			strShowVisit = ">>去[" + message.getVisitNickName() + "]的空间看看";
			holder.tvVisit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					MessageData tempData = MessageDataList.get(position);
					Intent intent = new Intent(context,
							MySpaceShowActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("UserID", tempData.getVisitUserID());
					intent.putExtras(bundle);
					context.startActivity(intent);
					UpdateReadStatus(tempData.getMessageID());
				}
			});
		}

		// Both texts are set on every bind, so a recycled row never shows the previous row's title
		// or link text.
		holder.tvTitle.setText(strShowTitle);
		holder.tvVisit.setText(strShowVisit);

		return convertView;
	}

	private final class ViewHolder {
		public TextView tvTitle;

		public TextView tvVisit;

		public ImageView ivDot;

		public LinearLayout layoutActiveCon;

	}

	/**
	 * Sends the read-status update on a worker thread. Every failure is printed and swallowed, so
	 * the caller never learns whether it succeeded.
	 */
	public void UpdateReadStatus(final String strMessageID) {
		// connServerForResult blocks on network I/O, so the request runs on a new thread instead
		// of the thread that handled the click.
		new Thread(new Runnable() { public void run() {
		try {
			String strUrl = "http://api.appserver.example/UpdateMessageStatus.aspx?platform=Android&id="
					+ strMessageID;
			// Only spaces are encoded, so an ID of "12 3" becomes "12%203"; all other characters
			// pass through unchanged.
			strUrl = strUrl.replaceAll(" ", "%20");
			// On a failure or a non-200 status the result is an empty string, and that empty
			// string is still passed to ParseJson.
			String strResult = connServerForResult(strUrl);
			ParseJson.parseActiveUpdateVisit(strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		} }).start();
	}

	public String connServerForResult(String strUrl) {
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		try {
			// A new DefaultHttpClient is created for each call; nothing is shared between
			// requests.
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only a 200 status reads the body. Any other status, or a protocol or I/O error,
			// returns the empty string, so callers cannot tell an empty body from a failed
			// request.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}
}
