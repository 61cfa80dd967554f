/*
 * Binds News items to rows of one layout with two sections. The first six positions use a headline
 * section with up to three pictures, and later positions use a picture-and-text section with a
 * sized thumbnail. Each item's picture list is sorted in place by id, and the lowest-id picture's
 * URL is built once, falling back to the bare image base URL when there are none. Each row click
 * opens the news detail activity with the item's id as a string extra, and setList appends and
 * refreshes.
 */
package com.galtevio.network.toshare.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsPubshAdapter extends BaseAdapter {

	private Context context;
	private List<News> list = new ArrayList<News>();

	public NewsPubshAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The caller's list becomes the backing store, so setList adds into it.
	 */
	public NewsPubshAdapter(Context context, List<News> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Appends, so each call adds rows after the existing ones.
	 */
	public void setList(List<News> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_item, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		News obj = list.get(position);
		List<Picture> pictures = obj.getPictures();
		String picstr = "";
		// Sorting changes the item's own list; picstr then holds the full URL of the lowest-id
		// picture.
		if (pictures != null && pictures.size() > 0) {
			Collections.sort(pictures, new Comparator<Picture>() {
				public int compare(Picture arg0, Picture arg1) {
					return arg0.getPictureid().compareTo(arg1.getPictureid());
				}
			});
			picstr = Web.imageUrl + pictures.get(0).getPurl();
		} else {
			picstr = Web.imageUrl;
		}
		// the first six items use the large three-picture layout
		if (position < 6) {
			// The split is by position, not content, so item 6 gets the text section even with
			// three pictures.
			holder.bt_lin.setVisibility(View.VISIBLE);
			holder.tuwen_lin.setVisibility(View.GONE);
			holder.country_item_title_bt.setText(obj.getNewsName());
			// Slots this item has no picture for stay empty, as in a new row, not a reused row's picture.
			Util.ImageLoadler(holder.country_item_icon_bt2, null, Util.getDisplayImageOptions(0));
			Util.ImageLoadler(holder.country_item_icon_bt3, null, Util.getDisplayImageOptions(0));
			if (pictures != null && pictures.size() > 0) {
				// The loop stops after index 2. With one picture, slots two and three keep the
				// empty loads above.
				for (int i = 0; i < pictures.size(); i++) {
					if (i == 0) {
						Util.ImageLoadler(
								holder.country_item_icon_bt,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
					}
					if (i == 1) {
						Util.ImageLoadler(holder.country_item_icon_bt2,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
					}
					if (i == 2) {
						Util.ImageLoadler(holder.country_item_icon_bt3,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
						break;
					}
				}

			}

			// Loads the first slot again with picstr, the lowest-id picture or the bare base URL,
			// so this slot is always set.
			Util.ImageLoadler(holder.country_item_icon_bt, picstr,
					Util.getDisplayImageOptions());
			holder.country_item_title_bt.setText(obj.getNewsName());
		} else {
			holder.bt_lin.setVisibility(View.GONE);
			holder.tuwen_lin.setVisibility(View.VISIBLE);
			// The thumbnail is a third of the width Util.getWidth gives, and its height is that
			// divided by 1.5: 1080 gives 360 by 240, and 1000 gives 333 by 222.
			Util.changeViewWidthAndHeight(1, holder.country_item_icon,
					Util.getWidth((Activity) context) / 3,
					(int) (Util.getWidth((Activity) context) / 3 / 1.5));
			holder.read_count.setText(obj.getIntegral() + "");
			holder.add_time.setText(obj.getTime());
			Util.ImageLoadler(holder.country_item_icon, picstr,
					Util.getDisplayImageOptions());
			holder.country_item_title.setText(obj.getNewsName());
			holder.country_item_abstract.setText(obj.getTextContent());
		}
		// The item is read from the list when clicked, not when bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsMessageActivity.class);
				intent.putExtra("newsid", "" + list.get(position).getNewsid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.country_item_icon)
		private AdvancedImageView country_item_icon;
		@ViewInject(R.id.country_item_title)
		private TextView country_item_title;
		@ViewInject(R.id.country_item_abstract)
		private TextView country_item_abstract;
		@ViewInject(R.id.read_count)
		private TextView read_count;
		@ViewInject(R.id.add_time)
		private TextView add_time;

		@ViewInject(R.id.country_item_icon_bt)
		private AdvancedImageView country_item_icon_bt;
		@ViewInject(R.id.country_item_icon_bt2)
		private AdvancedImageView country_item_icon_bt2;
		@ViewInject(R.id.country_item_icon_bt3)
		private AdvancedImageView country_item_icon_bt3;
		@ViewInject(R.id.country_item_title_bt)
		private TextView country_item_title_bt;
		@ViewInject(R.id.bt_lin)
		private LinearLayout bt_lin;
		@ViewInject(R.id.tuwen_lin)
		private LinearLayout tuwen_lin;
	}
}
