/*
 * Shows Comments as list rows. setList appends a page and refreshes the view. getView reuses a
 * Holder per row to show the commenter's image, the nickname or else the login, the message, and
 * the add time. The image URL is Web.imageUrl joined with the stored path, and the time is
 * reformatted to minute precision.
 */
package com.galtevio.network.toshare.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.galtevio.network.toshare.bean.Comments;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrivio.common.utils.DateParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：头像、昵称（没有时用登录名）、内容、时间；setList 追加一页评论
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<Comments> list = new ArrayList<Comments>();

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Comments> list) {
		// Items are appended, so repeated calls add pages rather than replacing earlier ones.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comments obj = list.get(position);
		// The image URL is the server prefix plus the stored path. The options are built with the
		// person_home_login_icon drawable.
		Util.ImageLoadler(holder.user_image, Web.imageUrl + obj.getUserTable().getUserimage(),
				Util.getDisplayImageOptions(R.drawable.person_home_login_icon));
		// Any nickname that Util.isNull treats as empty falls back to the login name.
		if (!Util.isNull(obj.getUserTable().getNickname())) {
			holder.user_name.setText(obj.getUserTable().getNickname());
		} else {
			holder.user_name.setText(obj.getUserTable().getUserlogin());
		}
		holder.message.setText(obj.getMessage());
		// The stored text is parsed with the full seconds pattern into milliseconds. It is then
		// formatted with type 1, so the seconds are dropped from the display.
		holder.add_time.setText(DateParse.getDateString(
				Util.getMillisecondByTime(obj.getAddtime(), "yyyy-MM-dd HH:mm:ss"), 1));
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.user_image)
		private AdvancedImageView user_image;
		@ViewInject(R.id.user_name)
		private TextView user_name;
		@ViewInject(R.id.message)
		private TextView message;
		@ViewInject(R.id.add_time)
		private TextView add_time;
	}
}
