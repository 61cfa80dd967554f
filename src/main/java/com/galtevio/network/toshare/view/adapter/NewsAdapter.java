/*
 * Binds a list of News items to rows of one layout with two sections, toggled by visibility: a
 * vote section for classification 8 and a common section for all others. getView gets a row's
 * Holder back through the view tag, sorts each item's pictures by id in place, and fills up to
 * three image slots. It also sets a row click that opens the detail or vote activity with the
 * item's id as a string extra. Holders are also kept per position in a map, so the more button can
 * find the row's comment panel and animate it open or closed. The panel's tag holds whether it is
 * open.
 */
package com.galtevio.network.toshare.view.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsdk.advancedimageview.AdvancedImageView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.VoteMessageActivity;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context is cast to Activity while rows are bound, so it must be an Activity.
 */
public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<News> list = new ArrayList<News>();
	/**
	 * Holds the last Holder bound at each position. A recycled row's Holder can sit under several
	 * positions, and each click looks up its position here when clicked, not the holder it was
	 * bound with.
	 */
	private Map<Integer, Holder> holders;

	public NewsAdapter(Context context) {
		this.context = context;
		holders = new HashMap<Integer, NewsAdapter.Holder>();
	}

	/**
	 * The given list itself becomes the backing store, so setList later adds into the caller's
	 * list.
	 */
	public NewsAdapter(Context context, List<News> list) {
		this.context = context;
		this.list = list;
		holders = new HashMap<Integer, NewsAdapter.Holder>();
	}

	/**
	 * Appends rather than replaces, so two calls of 10 items give 20 rows.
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
		// The row id is just the position, so ids shift when items are added before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated without a parent, its fields filled by ViewUtils from the
		// @ViewInject ids, and the Holder is kept in its tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_country, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Overwrites any older entry for this position; entries are never removed.
		holders.put(position, holder);
		final News obj = list.get(position);
		// classification 8 is shown with the vote layout
		if (obj.getNewsclassification().getNcid() != 8) {
			holder.common_lin.setVisibility(View.VISIBLE);
			holder.vote_lin.setVisibility(View.GONE);

			List<Picture> pictures = obj.getPictures();
			String image = "";
			if (pictures != null && pictures.size() > 0) {
				// Sorts the item's own picture list in place by ascending picture id, so the slots
				// show the lowest ids.
				Collections.sort(pictures, new Comparator<Picture>() {
					public int compare(Picture arg0, Picture arg1) {
						return arg0.getPictureid().compareTo(
								arg1.getPictureid());
					}
				});
				// All three slots start invisible so a recycled row keeps no icon from its last
				// item. INVISIBLE keeps their space, so shown slots stay in place.
				holder.image_lin.setVisibility(View.VISIBLE);
				holder.country_item_icon.setVisibility(View.INVISIBLE);
				holder.country_item_icon2.setVisibility(View.INVISIBLE);
				holder.country_item_icon3.setVisibility(View.INVISIBLE);
				// Each index reveals one more slot. With two pictures, index 0 shows slot one and
				// index 1 shows slots one and two, leaving slot three invisible. Pictures past the
				// third match no branch and are ignored.
				for (int i = 0; i < pictures.size(); i++) {
					if (i == 0) {
						holder.country_item_icon.setVisibility(View.VISIBLE);
						holder.country_item_icon2.setVisibility(View.INVISIBLE);
						holder.country_item_icon3.setVisibility(View.INVISIBLE);
						Util.ImageLoadler(
								holder.country_item_icon,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
					}
					if (i == 1) {
						Util.ImageLoadler(holder.country_item_icon2,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
						holder.country_item_icon.setVisibility(View.VISIBLE);
						holder.country_item_icon2.setVisibility(View.VISIBLE);
						holder.country_item_icon3.setVisibility(View.INVISIBLE);
					}
					if (i == 2) {
						Util.ImageLoadler(holder.country_item_icon3,
								Web.imageUrl + pictures.get(i).getPurl(),
								Util.getDisplayImageOptions());
						holder.country_item_icon.setVisibility(View.VISIBLE);
						holder.country_item_icon2.setVisibility(View.VISIBLE);
						holder.country_item_icon3.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.image_lin.setVisibility(View.GONE);

			}

			holder.country_item_title.setText(obj.getNewsName());
			holder.country_item_abstract.setText(obj.getNewsContent());
			if (!Util.isNull(obj.getIntegral())) {
				holder.read_count.setText("" + obj.getIntegral());
			} else {
				holder.read_count.setText("0");
			}
			holder.add_time.setText(obj.getTime());
			// The avatar is made square at one eighth of the width Util.getWidth gives, so 1080
			// becomes 135 by 135.
			Util.changeViewWidthAndHeight(2, holder.user_logo,
					Util.getWidth((Activity) context) / 8,
					Util.getWidth((Activity) context) / 8);
			Util.ImageLoadler(holder.user_logo, Web.imageUrl
					+ obj.getUserTable().getUserimage(), Util
					.getDisplayImageOptions(R.drawable.person_home_login_icon));
			holder.user_name.setText(obj.getUserTable().getNickname());

			// The item is read from the list again when clicked, so the extra follows whatever
			// sits at this position then.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							NewsMessageActivity.class);
					intent.putExtra("newsid",
							"" + list.get(position).getNewsid());
					context.startActivity(intent);
				}
			});
			holder.news_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The panel's tag tracks its state, 1 closed and 2 open. The switch compares
					// the tag's text, so the Integer tags set after each animation match the
					// string cases. Any other tag does nothing.
					switch (holders.get(position).comment_chat_lin.getTag()
							.toString()) {
					case "1":
						final Animation anim = AnimationUtils.loadAnimation(
								context, R.anim.unzoom_in);
						holders.get(position).comment_chat_lin
								.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							// The state flips only when the animation ends, so a click during the
							// animation replays the same direction.
							@Override
							public void onAnimationEnd(Animation arg0) {
								holders.get(position).comment_chat_lin
										.setVisibility(View.VISIBLE);
								holders.get(position).comment_chat_lin
										.setTag(2);
							}
						});
						break;
					case "2":
						final Animation anim2 = AnimationUtils.loadAnimation(
								context, R.anim.unzoom_out);
						holders.get(position).comment_chat_lin
								.startAnimation(anim2);
						anim2.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								holders.get(position).comment_chat_lin
										.setVisibility(View.GONE);
								holders.get(position).comment_chat_lin
										.setTag(1);
							}
						});
						break;
					default:
						break;
					}
				}
			});
		} else {
			// The vote section shows one picture: the lowest-id one, or the bare image base URL
			// when there is none.
			holder.common_lin.setVisibility(View.GONE);
			holder.vote_lin.setVisibility(View.VISIBLE);
			List<Picture> pictures = obj.getPictures();
			String image = "";
			if (pictures != null && pictures.size() > 0) {
				Collections.sort(pictures, new Comparator<Picture>() {
					public int compare(Picture arg0, Picture arg1) {
						return arg0.getPictureid().compareTo(
								arg1.getPictureid());
					}
				});
				image = Web.imageUrl + pictures.get(0).getPurl();
			} else {
				image = Web.imageUrl;
			}
			Util.ImageLoadler(holder.vote_item_icon, image,
					Util.getDisplayImageOptions());
			holder.vote_item_title.setText(obj.getNewsName());
			holder.vote_item_abstract.setText(obj.getNewsContent());
			// Start and end times are joined into one text with a fixed separator character.
			holder.start_end_time.setText(obj.getSignStartTime() + "至"
					+ obj.getSignEndTime());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							VoteMessageActivity.class);
					intent.putExtra("newsid",
							"" + list.get(position).getNewsid());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class Holder {
		public Holder holder;
		@ViewInject(R.id.country_item_icon1)
		private AdvancedImageView country_item_icon;
		@ViewInject(R.id.country_item_icon2)
		private AdvancedImageView country_item_icon2;
		@ViewInject(R.id.country_item_icon3)
		private AdvancedImageView country_item_icon3;
		@ViewInject(R.id.user_logo)
		private AdvancedImageView user_logo;
		@ViewInject(R.id.country_item_title)
		private TextView country_item_title;
		@ViewInject(R.id.country_item_abstract)
		private TextView country_item_abstract;
		@ViewInject(R.id.read_count)
		private TextView read_count;
		@ViewInject(R.id.add_time)
		private TextView add_time;
		@ViewInject(R.id.user_name)
		private TextView user_name;
		@ViewInject(R.id.news_more)
		private ImageView news_more;
		@ViewInject(R.id.image_lin)
		private LinearLayout image_lin;
		@ViewInject(R.id.vote_lin)
		private LinearLayout vote_lin;
		@ViewInject(R.id.vote_item_icon)
		private AdvancedImageView vote_item_icon;
		@ViewInject(R.id.vote_item_title)
		private TextView vote_item_title;
		@ViewInject(R.id.vote_item_abstract)
		private TextView vote_item_abstract;
		@ViewInject(R.id.start_end_time)
		private TextView start_end_time;
		@ViewInject(R.id.common_lin)
		private LinearLayout common_lin;
		@ViewInject(R.id.comment_chat_lin)
		private LinearLayout comment_chat_lin;
	}

	public void show() {

	}

	/**
	 * Toggles the view's X. If it is exactly 0, the view slides right by its own width; otherwise
	 * it slides back to 0. Each move takes 500 ms, so a 200-pixel view at 0 moves to 200 and the
	 * next call returns it.
	 */
	public void testObjectAnimator(View btnView) {
		float targetX = btnView.getWidth();
		
		if (btnView.getX() == 0) {
			ObjectAnimator transAnimator = ObjectAnimator.ofFloat(btnView, "X",
					targetX);
			transAnimator.setDuration(500);
			transAnimator.start();
			
			
		} else {

			ObjectAnimator transAnimator = ObjectAnimator.ofFloat(btnView, "X",
					0);
			transAnimator.setDuration(500);
			transAnimator.start();
		}
	}

}
