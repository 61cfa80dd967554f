/*
 * Binds Article items to recycled row views. setList appends to an internal list and refreshes the
 * view. getView fills a Holder cached in the row's tag with the title, a plain-text summary and
 * the time. It also sets a click that opens ArticleMessageActivity with the article id.
 */
package com.galtevio.network.toshare.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtevio.network.toshare.bean.Article;
import com.galtevio.network.toshare.view.ArticleMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表适配器：标题、摘要、时间，点击打开文章详情
 */
public class ArtileAdapter extends BaseAdapter {

	private Context context;
	private List<Article> list = new ArrayList<Article>();

	public ArtileAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Article> list) {
		// Items are appended, not replaced, so each call adds a page; passing the same page twice
		// shows its rows twice.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_artile, null);
			holder = new Holder();
			// The annotated Holder fields are looked up once, when the row is inflated, and reused
			// later through the view tag.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Article article = list.get(position);
		holder.artile_title.setText(article.getArticleTitle());
		// 摘要取正文去掉标签后的文字
		String content = article.getArticleContent() == null ? "" : article.getArticleContent();
		// Html.fromHtml drops the tags, so a body of <p>Hi</p> shows as Hi. A null body becomes
		// empty text instead of failing.
		holder.artile_message.setText(Html.fromHtml(content).toString().trim());
		holder.artile_time.setText(article.getTime());
		// The listener is set again on every bind, so a recycled row opens the article it now
		// shows and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleMessageActivity.class);
				// The id is sent as text under the key arid.
				intent.putExtra("arid", article.getArticleid() + "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		@ViewInject(R.id.artile_title)
		TextView artile_title;
		@ViewInject(R.id.artile_message)
		TextView artile_message;
		@ViewInject(R.id.artile_time)
		TextView artile_time;
	}
}
