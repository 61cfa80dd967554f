/*
 * Shows a paged catalog of goods from the server in a pull-to-refresh grid that switches between
 * one-column rows and a two-column grid. Both adapters read the single goodBeans list, so each
 * page fetched is appended once, and whichever adapter is attached shows it. onCreate attaches the
 * list adapter and loads page 1. Pulling down empties the data and reloads page 1, pulling up
 * requests the next page, and the type button swaps adapter and column count. Tapping an item
 * opens GoodsMessageActivity with the good's id and JSON.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galtevio.network.toshare.bean.GoodBean;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_goods_list)
public class GoodsListActivity extends Activity {
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;// 载入
    @ViewInject(R.id.top_title)
    private TextView title;// 标题栏

    /**
     * 1-based page number sent with each request and the only paging state, so both refresh
     * directions work by changing it before calling getGoodsByPaging.
     */
    private int nowpage = 1;
    /**
     * Number of goods requested per page.
     */
    private int pagesize = 15;
    @ViewInject(R.id.pull_refresh_grid)
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * Backing list shared by both adapters; pages are appended in arrival order and only a
     * pull-down empties it.
     */
    private List<GoodBean> goodBeans = new ArrayList<GoodBean>();

    private GoodsGridAdapter goodsGridAdapter;
    private GoodsListAdapter goodsListAdapter;
    @ViewInject(R.id.goods_show_type)
    private ImageView goods_show_type;//商品显示方式
    /**
     * Also decides which adapter is notified after a load and which is reattached after a
     * pull-down; it starts at 1 to match the one-column setup in onCreate.
     */
    private int listType =1;//1:列表,2:九宫格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lines below, since mPullRefreshGridView stays null until injection
        // fills it.
        ViewUtils.inject(this);
        goodsGridAdapter = new GoodsGridAdapter();
        goodsListAdapter = new GoodsListAdapter();
        mGridView = mPullRefreshGridView.getRefreshableView();
        // Starts in list mode to agree with listType = 1; the grid adapter exists from here but is
        // attached only when the mode button or a refresh selects it.
        mGridView.setNumColumns(1);
        mGridView.setAdapter(goodsListAdapter);
        mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                nowpage = 1;
                // The list is emptied before page 1 is fetched again, and both adapters are
                // rebuilt with the one matching listType reattached, so the grid redraws from the
                // empty list.
                goodBeans.clear();
                goodsGridAdapter = new GoodsGridAdapter();
                goodsListAdapter = new GoodsListAdapter();
                switch (listType) {
                    case 1:
                        mGridView.setNumColumns(1);
                        mGridView.setAdapter(goodsListAdapter);
                        break;
                    case 2:
                        mGridView.setNumColumns(2);
                        mGridView.setAdapter(goodsGridAdapter);
                        break;
                }
                getGoodsByPaging();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pages start at 1, so the first pull-up asks for page 2. If a request fails,
                // nowpage is rolled back, and the next pull-up asks for the page that failed.
                nowpage++;
                getGoodsByPaging();
            }
        });
        // First load of page 1; the loading overlay stays visible until onFinish hides it.
        getGoodsByPaging();
    }

    @OnClick({R.id.top_back, R.id.goods_show_type})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.goods_show_type:
                // Each press flips the mode: 1 becomes 2 with two columns and the grid adapter, 2
                // becomes 1 with one column and the list adapter. Setting an adapter makes the
                // view read goodBeans afresh, so switching needs no notify.
                switch (listType) {
                    case 1:
                        listType = 2;
                        goods_show_type.setTag(2);
                        goods_show_type.setImageResource(R.drawable.good_grid);
                        mGridView.setNumColumns(2);
                        mGridView.setAdapter(goodsGridAdapter);
                        break;
                    case 2:
                        listType = 1;
                        goods_show_type.setTag(1);
                        goods_show_type.setImageResource(R.drawable.good_list);
                        mGridView.setNumColumns(1);
                        mGridView.setAdapter(goodsListAdapter);
                        break;
                }
                break;
        }
    }

    /**
     * 获取商品
     */
    private void getGoodsByPaging() {
        // updateUI receives the parsed response as a map, and onFinish ends the refresh and hides
        // the overlay for the first load and for both pull directions.
        SendRequest.getGoodsByPaging(GoodsListActivity.this, "", nowpage, pagesize, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                // A null map counts as a network failure: a toast is shown and nowpage steps back
                // by one. A non-null map that fails Util.success only shows the server's msg and
                // leaves nowpage where it was.
                if (map != null) {
                    if (Util.success(map)) {
                        // The "list" entry is a JSON array parsed into GoodBean objects and
                        // appended; only the adapter for the current mode is notified, since the
                        // other re-reads the list when it is attached.
                        goodBeans.addAll(JSONArray.parseArray(map.get("list"), GoodBean.class));
                        switch (listType) {
                            case 1:
                                goodsListAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                goodsGridAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        Util.Toast(GoodsListActivity.this, map.get("msg"));
                    }
                } else {
                    Util.toastNetError(GoodsListActivity.this);
                    nowpage--;
                }
            }

            @Override
            public void error(Throwable ex) {
            }

            @Override
            public void onFinish() {
                // Ends the pull animation and hides the loading overlay; neither step depends on
                // the outcome handled in updateUI.
                mPullRefreshGridView.onRefreshComplete();
                mLoadingIconLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * One-column row adapter. It inflates item_goods_grid even though this is the list mode.
     */
    public class GoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return goodBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated and its holder injected once, then later
            // calls reuse the holder stored in the view's tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.item_goods_grid, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final GoodBean obj = goodBeans.get(position);
            holder.good_item_title.setText(obj.getGood().getDescription());
            // Price and exchange count are shown as numbers followed by fixed suffixes.
            holder.good_price.setText(obj.getGood().getPrice()+"分");
            holder.good_but_count.setText(obj.getCount()+"人兑换");

            String goodsiconurl = Web.imageUrl;
            List<Picture> pictures = obj.getGood().getPictures();
            // Pictures are sorted in place by pictureid on every bind, so the one with the lowest
            // id supplies the path appended to Web.imageUrl. With no pictures the URL stays as
            // bare Web.imageUrl.
            if (pictures != null && pictures.size() > 0) {
                //排序
                Collections.sort(pictures, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture lhs, Picture rhs) {
                        return lhs.getPictureid().compareTo(rhs.getPictureid());
                    }
                });
                goodsiconurl += pictures.get(0).getPurl();
            }
            // Thumbnail is a third of the screen width at 3:2; for a 1080-pixel width, 1080 / 3 =
            // 360 and 360 / 1.5 = 240, giving 360 by 240.
            Util.changeViewWidthAndHeight(1, holder.goods_image, Util.getWidth(GoodsListActivity.this) / 3, (int) (Util.getWidth(GoodsListActivity.this) / 3 / 1.5));
            Util.ImageLoadler(holder.goods_image, goodsiconurl, Util.getDisplayImageOptions());

            // The listener captures this position's obj and is replaced on every bind, so a
            // recycled view opens the good it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GoodsListActivity.this, GoodsMessageActivity.class);
                    // The id becomes a string by concatenation, and the whole good is serialized
                    // to a JSON string under "message".
                    intent.putExtra("goodsid", "" + obj.getGood().getGoodsid());
                    intent.putExtra("message", JSONObject.toJSONString(obj.getGood()));
                    GoodsListActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Two-column adapter with the same data as GoodsListAdapter. It inflates item_goods_list.
     */
    public class GoodsGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return goodBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.item_goods_list, null);
                holder = new Holder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final GoodBean obj = goodBeans.get(position);
            holder.good_item_title.setText(obj.getGood().getDescription());
            holder.good_price.setText(obj.getGood().getPrice()+"分");
            holder.good_but_count.setText(obj.getCount()+"人兑换");
            // Square thumbnail four ninths of the screen width; for 1080 pixels, 1080 * 4 = 4320
            // and 4320 / 9 = 480, giving 480 by 480. Multiplying first keeps integer division from
            // dropping more.
            Util.changeViewWidthAndHeight(1, holder.goods_image, (Util.getWidth(GoodsListActivity.this) * 4) / 9, (Util.getWidth(GoodsListActivity.this) * 4) / 9);
            String goodsiconurl = Web.imageUrl;
            List<Picture> pictures = obj.getGood().getPictures();

            // Same choice as the list adapter: the lowest pictureid after an in-place sort, or
            // bare Web.imageUrl when there are no pictures.
            if (pictures != null && pictures.size() > 0) {
                //排序
                Collections.sort(pictures, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture lhs, Picture rhs) {
                        return lhs.getPictureid().compareTo(rhs.getPictureid());
                    }
                });
                goodsiconurl += pictures.get(0).getPurl();
            }
            Util.ImageLoadler(holder.goods_image, goodsiconurl, Util.getDisplayImageOptions());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GoodsListActivity.this, GoodsMessageActivity.class);
                    intent.putExtra("goodsid", "" + obj.getGood().getGoodsid());
                    intent.putExtra("message", JSONObject.toJSONString(obj.getGood()));
                    GoodsListActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Both adapters inject this one holder, so each item layout is expected to have views with
     * these four ids.
     */
    class Holder {
        @ViewInject(R.id.good_item_icon)
        private AdvancedImageView goods_image;
        @ViewInject(R.id.good_item_title)
        private TextView good_item_title;
        @ViewInject(R.id.good_price)
        private TextView good_price;
        @ViewInject(R.id.good_buy_count)
        private TextView good_but_count;
    }
}
