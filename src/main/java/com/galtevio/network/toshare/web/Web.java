/*
 * Builds the server endpoint URLs the app calls, as static strings set once when the class loads.
 * The base address comes from the system property toshare.server, with a built-in default, so the
 * property must be set before this class is first used; later changes have no effect. webUrl adds
 * the app path to the base. Module prefixes such as "news-" or "user-" are added to webUrl, and
 * each endpoint appends an action name to its prefix.
 */
package com.galtevio.network.toshare.web;

public class Web {

    /**
     * 接口地址（系统属性 toshare.server 可改）
     */
    private final static String ipUrl = System.getProperty("toshare.server", "http://203.0.113.10:8080");
    /**
     * Ends with a slash so prefixes join directly, e.g. "user-" + "appLogin" gives webUrl followed
     * by "user-appLogin".
     */
    public final static String webUrl = ipUrl+"/JingleNetworkToShareServer/app/";
    /**
     * The server root without the "app/" segment; this and newImageUrl hold the same string.
     */
    public final static String imageUrl = ipUrl+"/JingleNetworkToShareServer/";  //图片处理
    public final static String newImageUrl = ipUrl+"/JingleNetworkToShareServer/";  //图片处理

    /*图片Ip*/
    public final static String imageIp = webUrl+"image-addPicture";

    public static final String appLogin = webUrl + "user-appLogin";  //APP登陆

    public static final String register = webUrl + "user-register";  //注册

    /**
     * The endpoints built on this prefix are declared further down, after the user endpoints.
     */
    public static final String collectUrl = webUrl + "collect-";  //收藏

    /**
     * Every prefix must be declared above the fields that use it, because Java rejects a static
     * field that reads a later static field by simple name.
     */
    public static final String areaUrl = webUrl + "area-";  //地区

    /**
     * Resolves to webUrl + "area-getAllProvincesByParentId".
     */
    public static final String getAllProvincesByParentId = areaUrl + "getAllProvincesByParentId";  //获取所有省份

    public static final String geyCityAreaStreets = areaUrl + "geyCityAreaStreets";

    public static final String getAllProvCityAreaStreetsByLevel = areaUrl + "getAllProvCityAreaStreetsByLevel";  //获取所有省市

    /**
     * Prefix for the article endpoints, the largest group below.
     */
    public final static String newsUrl = webUrl + "news-"; //新闻

    public static final String searchNewsByType = newsUrl + "searchNewsByType";  //分页查询文章

    public static final String getAppAllNewsclassifications = newsUrl + "getAppAllNewsclassifications";  //查询所有新闻类型(APP)

    public final static String getArticleMessage = newsUrl + "getArticleMessage"; //获取文章信息；

    /**
     * Built from webUrl plus "goods-" inline because goodsUrl is declared later; the result
     * matches goodsUrl + "getGoodsByPaging".
     */
    public final static String getGoodsByPaging = webUrl + "goods-getGoodsByPaging";  //分页查询所有文章

    public static final String getArticlesByCategoryId = newsUrl + "getArticlesByCategoryId";  //查询分类所有文章

    public static final String getClickNewsByUser = newsUrl + "getClickNewsByUser";  //查询用户点击文章

    public static final String getClickNewsByUserId = newsUrl + "getClickNewsByUserId";  //查询用户喜欢的文章

    public static final String addClickByActivity = newsUrl + "addClickByActivity";  //点击文章

    public static final String addClickByNews = newsUrl + "addClickByNews";  //文章热度

    public static final String addAppNews = newsUrl + "addAppNews"; //发表文章

    public static final String updateNewsfShareCount = newsUrl + "updateNewsfShareCount";  //转发

    public static final String deleteNews = newsUrl + "deleteNews";  //删除文章

    public final static String getNewsMessage = newsUrl + "getNewsMessage"; //获取文章信息；

    /**
     * Ends in an open query parameter, so the caller appends the article id, e.g. shareUrl + 42
     * ends in "news.newsid=42".
     */
    public final static String shareUrl = newsUrl + "toShareNews?news.newsid="; //分享

    public static final String upToNews = newsUrl + "upToNews";  //点赞

    public static final String downToNews = newsUrl + "downToNews";  //取消点赞

    /**
     * Prefix for comment endpoints, including the goods comment count and the vote lookup.
     */
    public static final String commentUtl = webUrl + "comment-";  //评论

    public static final String getNewsCommentsBuNewsId = commentUtl + "getNewsCommentsBuNewsId";  //查询文章评论

    public static final String getNewsCommentsByUserAndNews = commentUtl + "getNewsCommentsByUserAndNews";  //查询用户的文章评论

    public static final String getGoodsCommentCount = commentUtl + "getGoodsCommentCount"; //获取文章评论数量

    public static final String getNewsCommentsBuGoodsId = commentUtl + "getNewsCommentsBuGoodsId";  //查询文章评论

    public static final String getNewsVoteByNewsId = commentUtl + "getNewsVoteByNewsId";

    public static final String addComment = commentUtl + "addComment"; //添加评论

    /**
     * Goods prefix shared by the product detail and order endpoints.
     */
    public static final String goodsUrl = webUrl + "goods-";  //文章

    public final static String getGoodsMessage = goodsUrl + "getGoodsMessage"; //获取商品信息（文章信息）；

    public final static String addNewOrder = goodsUrl + "addNewOrder"; //生成订单

    public final static String updateOrderState = goodsUrl + "updateOrderState"; //修改订单状态


    /**
     * User prefix, also used for order, account, ranking and collection listing queries.
     */
    public static final String userUrl = webUrl + "user-";  //个人

    /*获取个人信息*/
    public final static String getUserTableMessage = userUrl + "getUserTableMessage"; //获取个人信息

    public final static String updateUserMessage = userUrl + "updateUserMessage"; //修改个人信息

    public final static String updatePayPassword = userUrl + "updatePayPassword"; //修改支付密码

    public final static String getNewVersions = userUrl + "getNewVersions"; //最新版本信息；

    public final static String getUserByUserIdAndState = userUrl + "getUserByUserIdAndState"; //根据用户状态查询普通用户信息

    public static final String getOrdersByUser = userUrl + "getOrdersByUser";  //根据用户获取用户的订单信息

    public static final String getNewsByUser = userUrl + "getNewsByUser";  //根据用户获取用户的文章信息

    public static final String getMyaccountsByUser = userUrl + "getMyaccountsByUser";  //根据用户获取用户的账户信息

    public static final String getRanking = userUrl + "getRanking";  //查询用户排名

    /**
     * Collection listings go through the user module, but adding, checking and removing
     * collections use collectUrl below.
     */
    public static final String getCollectsByUserGoods = userUrl + "getCollectsByUserGoods";  //查询商品收藏

    public static final String getCollectsByUserNews = userUrl + "getCollectsByUserNews";  //查询新闻收藏

    /**
     * Pairs with deleteCollect, checkUserCollectNews and getUserCollectsByGoods under the same
     * "collect-" prefix.
     */
    public static final String addCollect = collectUrl + "addCollect";  //添加收藏

    public static final String checkUserCollectNews = collectUrl + "checkUserCollectNews";  //检查用户是否有收藏新闻

    public static final String getUserCollectsByGoods = collectUrl + "getUserCollectsByGoods";  //检查用户是否有收藏商品

    public static final String deleteCollect = collectUrl + "deleteCollect";  //取消收藏

    public static final String updateUserLocation = userUrl + "updateUserLocation";  //用户修改位置

}
