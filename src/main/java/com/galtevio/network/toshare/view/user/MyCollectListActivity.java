/*
 * Shows the logged-in user's favourites in a DragListView with two tabs: collected news (select 1,
 * the default) and collected goods (select 2). A tab click restyles both tab buttons, shows a
 * progress dialog and calls onRefresh. onRefresh resets to page 1, clears that tab's list,
 * installs a fresh adapter and requests the page. A pull-to-load-more increments nowpage and
 * fetches the next page for the current tab. Each request callback adds the parsed page on
 * success, or toasts the server message or a network error. Its onFinish stops both list
 * indicators and hides the dialog. Util.getUser() must be non-null, because its user id is read
 * before every request.
 */
package com.galtevio.network.toshare.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.GoodBean;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.GoodsMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.adapter.NewsAdapter;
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

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect_list)
public class MyCollectListActivity extends Activity implements DragListView.IDragListViewListener {
    @ViewInject(R.id.top_title)
    private TextView title;

    @ViewInject(R.id.my_shouru)
    private TextView my_shouru;

    @ViewInject(R.id.my_zhichu)
    private TextView my_zhichu;

    @ViewInject(R.id.mListView)
    private DragListView dragListView;

    /**
     * Reads goodBeans directly, so it always shows whatever pages that list has accumulated.
     */
    private GoodsListAdapter goodsListAdapter;
    private List<GoodBean> goodBeans = new ArrayList<GoodBean>();
    /**
     * Page number starting at 1, sent with a page size of 15. A refresh resets it to 1, and each
     * load-more raises it first, so two load-mores after a refresh request page 3.
     */
    private int nowpage = 1;
    private int pagesize = 15;
    private NewsAdapter newsAdapter;
    /**
     * Collects every news page loaded since the last news-tab refresh.
     */
    private List<News> allNews = new ArrayList<News>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("我的收藏");
        goodsListAdapter = new GoodsListAdapter();
        newsAdapter = new NewsAdapter(this);
        // Enables both pull directions; this activity receives onRefresh and onLoadMore.
        dragListView.setPullLoadEnable(true);
        dragListView.setPullRefreshEnable(true);
        dragListView.setListener(this);
        // The news adapter is installed first because select starts at 1; this first load runs
        // without the progress dialog.
        dragListView.setAdapter(newsAdapter);
        getCollectsByUserNews();
    }

    @OnClick({R.id.top_back, R.id.my_shouru, R.id.my_zhichu})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.my_shouru:
                // select must be set before onRefresh, which picks the news or goods branch from
                // it.
                select = 1;
                my_shouru.setTextColor(getResources().getColor(R.color.white));
                my_shouru.setBackgroundResource(R.drawable.my_account1);
                my_zhichu.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
                my_zhichu.setBackgroundResource(R.drawable.my_account2);
                LoadingProgress.showProgressDialog(MyCollectListActivity.this,
                                "加载中……");
                onRefresh();
                
                break;
            case R.id.my_zhichu:
            	select = 2;
            	 my_zhichu.setTextColor(getResources().getColor(R.color.white));
                 my_zhichu.setBackgroundResource(R.drawable.my_account12);
                 my_shouru.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
                 my_shouru.setBackgroundResource(R.drawable.my_account22);
                 LoadingProgress.showProgressDialog(MyCollectListActivity.this,
                                 "加载中……");
                 onRefresh();
                 
                break;
        }
    }

    /**
     * 1 means news and 2 means goods; any other value makes onRefresh and onLoadMore do nothing.
     */
    private int select = 1;

    /**
     * Installing a new adapter on every refresh drops the rows shown before, so the list only
     * fills from page 1 onward.
     */
    @Override
    public void onRefresh() {
        nowpage = 1;
        switch (select){
            case 1:
                allNews.clear();
                newsAdapter = new NewsAdapter(MyCollectListActivity.this);
                dragListView.setAdapter(newsAdapter);
                getCollectsByUserNews();
                break;
            case 2:
                goodBeans.clear();
                goodsListAdapter = new GoodsListAdapter();
                dragListView.setAdapter(goodsListAdapter);
                getCollectsByUserGoods();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        nowpage++;
        switch (select) {
            case 1:
                getCollectsByUserNews();
                break;
            case 2:
                getCollectsByUserGoods();
                break;
        }
    }

      /**新闻收藏**/
    public void getCollectsByUserNews(){
            // The user id is turned into a string before it is sent.
            SendRequest.getCollectsByUserNews(MyCollectListActivity.this, Util.getUser().getUserid()+"",  nowpage, pagesize, new MyIAsynTask() {
                @Override
                public void updateUI(Map<String, String> map) {
                    if (null != map) {
                        if (Util.success(map)) {
                            // The page's "list" JSON array is parsed into News objects. The page
                            // is appended to allNews, and the adapter receives this page through
                            // setList.
                            List<News> newsList = JSONArray.parseArray(map.get("list"), News.class);
                            allNews.addAll(newsList);
                            newsAdapter.setList(newsList);
                        } else {
                            Util.Toast(MyCollectListActivity.this, map.get("msg"));
                        }

                    } else {
                        Util.toastNetError(MyCollectListActivity.this);
                    }
                }

                @Override
                public void onFinish() {
                	// The same callback serves refresh, load-more and tab switches, so it stops
                	// both indicators and hides the dialog whichever one started the request.
                	dragListView.stopRefresh();
                  LoadingProgress.hideProgressDialog();
                    dragListView.stopLoadMore();
                }

                @Override
                public void error(Throwable error) {

                }
            });
        }

    /**商品的收藏**/
    public void getCollectsByUserGoods(){
        SendRequest.getCollectsByUserGoods(MyCollectListActivity.this,Util.getUser().getUserid()+"" , nowpage, pagesize, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (null != map) {
                    if (Util.success(map)) {
                        // The page is appended to goodBeans, which the adapter reads directly, so
                        // notifyDataSetChanged shows all pages loaded so far.
                        List<GoodBean> goodBeansCollect = JSONArray.parseArray(map.get("list"), GoodBean.class);
                        goodBeans.addAll(goodBeansCollect);
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        Util.Toast(MyCollectListActivity.this, map.get("msg"));

                    }
                } else {
                    Util.toastNetError(MyCollectListActivity.this);
                }
            }

            @Override
            public void onFinish() {
            	dragListView.stopRefresh();
              LoadingProgress.hideProgressDialog();
                dragListView.stopLoadMore();
            }

            @Override
            public void error(Throwable error) {

            }
        });
    }

    /**商品**/
    public class GoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows goodBeans, so rows grow as load-more pages are appended.
            return goodBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return goodBeans.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and injects a row only when none is recycled, then reuses its Holder
            // through the view tag.
            Holder hodler = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCollectListActivity.this)
                        .inflate(R.layout.item_goods_grid, null);
                hodler = new Holder();
                ViewUtils.inject(hodler, convertView);
                convertView.setTag(hodler);
            } else {
                hodler = (Holder) convertView.getTag();
            }
            final GoodBean obj  = goodBeans.get(position);
            hodler.good_item_title.setText(obj.getGood().getDescription());
            // Price and exchange count get fixed suffixes; a price of 200 shows as "200分".
            hodler.good_price.setText(obj.getGood().getPrice()+"分");
            hodler.good_but_count.setText(obj.getCount() + "人兑换");
            List<Picture> pictures = obj.getGood().getPictures();
            String image;
            // Pictures are sorted in place by ascending pictureid, and the first one's purl is
            // appended to Web.imageUrl. With no pictures, the base URL alone is loaded.
            if (pictures != null && pictures.size() > 0){
                Collections.sort(pictures, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture lhs, Picture rhs) {
                        return lhs.getPictureid().compareTo(rhs.getPictureid());
                    }
                });
                image = Web.imageUrl + pictures.get(0).getPurl();
            }else{
                image = Web.imageUrl;
            }
            // Sizes the image to a third of the screen width, with height equal to that width
            // divided by 1.5; a 1080-pixel screen gives 360 by 240.
            Util.changeViewWidthAndHeight(1, hodler.goods_image, (Util.getWidth(MyCollectListActivity.this) / 3),
                    (int) ((Util.getWidth(MyCollectListActivity.this) / 3) / 1.5));
            Util.ImageLoadler(hodler.goods_image, image, Util.getDisplayImageOptions());
            // Opens GoodsMessageActivity with the goods id as a string and the whole good
            // serialized to JSON under "message".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollectListActivity.this, GoodsMessageActivity.class);
                    intent.putExtra("goodsid", obj.getGood().getGoodsid() + "");
                    intent.putExtra("message", JSONObject.toJSONString(obj.getGood()));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Fields are bound by ViewUtils.inject to the ids in item_goods_grid when a row is first
     * inflated.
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
