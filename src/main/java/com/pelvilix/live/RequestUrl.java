/*
 * Holds the server address templates as mutable static strings, each built from DOMAIN when the
 * class loads, with placeholders in braces such as {uid} or {page} that callers fill in before
 * sending. Most hang off BASE_URL; one uses CUST_URL and a few put the bare DOMAIN root in front
 * of another path. initBaseUrl asks DataUtils for a domain and passes it to urlReplace, which
 * swaps the host inside each listed template and finally sets DOMAIN itself. Templates read before
 * that call still carry the host that was set at load time.
 */
package com.pelvilix.live;

import android.content.Context;

import com.pelvilix.live.utils.DataUtils;

/**
 * None of these fields is final, which is what lets urlReplace reassign them at run time.
 */
public class RequestUrl {

	/**
	 * Host text that urlReplace searches for; it is overwritten at the end of each rewrite, so
	 * after initBaseUrl it names the host now in the rewritten templates.
	 */
	public static String DOMAIN = "www.tvguide.example";



	/**
	 * Static initialisers run in textual order, so DOMAIN must stay above this line and BASE_URL
	 * above every template that concatenates it; each concatenation produces a new string, so
	 * reassigning BASE_URL later does not alter those templates.
	 */
	public static String BASE_URL = "http://" + DOMAIN + "/mob2012/l.php";
	/**
	 * Only INTERACT_GUESSING below is built from this entry point.
	 */
	public static String CUST_URL = "http://" + DOMAIN + "/mobile.php";

	//节目信息
	public static String CHANNEL_PROGRAM_DATA = BASE_URL +"?m=live&c=epg_list&cid={channelid}&pdate={pdate}";
	public static String LANMMU_INFO = BASE_URL + "?m=live&c=pgm_info&lid={lid}";
	  
	//频道信息
	public static String CHANNEL_INFO = BASE_URL + "?m=live&c=all&pn={page}&ps={pageSize}";
	public static String CHANNEL_AREA_INFO = BASE_URL + "?m=live&c=default&area_id={area_id}&pdate={pdate}&prov_id={prov_id}";
	public static String CHANNEL_INFO_BYID_OPERATORS = BASE_URL + "?m=live&c=provider_list&area_name={area_name}";
	public static String CHANNEL_INFO_DEFAULT = BASE_URL + "?m=live&c=default&area_id={areaId}";
	public static String CHANNEL_INFO_BYID = BASE_URL + "?m=live&c=channel_info";
	public static String AREA_LIST_INFO = BASE_URL + "?m=live&c=area_list&aid={area_id}";
	/**
	 * Both {app_id} and {appid} appear as placeholder names across these templates, so the
	 * substitution must use the exact spelling of the template being filled.
	 */
	public static String CHANEEL_PROGRAM_DETAILS = BASE_URL + "?m=live&c=pgm_details&epg_id={epg_id}&cid={cid}&lanmu_id={lanmu_id}&appid={app_id}";
	
	//用户信息 (the password is posted as the form field pwd, never put in the address)
	public static String USER_LOGIN = BASE_URL + "?m=live&c=login&user={username}&appid={appid}";
	public static String USER_REGISTER = BASE_URL + "?m=live&c=register&user={username}&appid={appid}";
	public static String SEND_COMMENT = BASE_URL + "?m=live&c=send_comment&uid={uid}";
	public static String PROGRAM_COMMENT = BASE_URL + "?m=live&c=comment_list&pid={program_id}&pn={page_num}&ps={page_size}";
	public static String PROGRAM_WEIBO = BASE_URL + "?m=live&c=pgm_weibo&epg_id={epg_id}&pn={page_num}&ps={page_size}&lanmu_id={lanmu_id}";
	public static String TVO_PROGRAM_WEIBO = BASE_URL + "?m=vod&c=pgm_weibo&ep_id={ep_id}&pn={page_num}&ps={page_size}";
	public static String PROGRAM_ARTICLE_LIST = BASE_URL + "?m=live&c=article_list&epg_id={epg_id}&pn={page_no}&ps={page_size}&lanmu_id={lanmu_id}";
	public static String TVO_PROGRAM_ARTICLE_LIST = BASE_URL + "?m=vod&c=article_list&ep_id={ep_id}&pn={page_no}&ps={page_size}";
	public static String TAOBAO_ADVERTISE = BASE_URL + "?m=live&c=advertising&epg_id={epg_id}&cid={cid}&twidth={width}&type=android";
	public static String PROGRAM_ARTICLE = BASE_URL + "?m=live&c=article_details&cid={article_id}";
	public static String USER_WEIBO_BINDING_URL = BASE_URL + "?m=live&c=isexists&type={type}&user={user}";
	public static String BINDING_WEIBO_URL = BASE_URL + "?m=live&c=binding&uid={uid}";
	public static String CHANNEL_CATEGORY = BASE_URL + "?m=live&c=category_list";
	public static String CATEGORY_CHANNEL_INFO = BASE_URL + "?m=live&c=category_type&category={category}&area_id={areaId}";
	public static String SEARCH_CHANNEL_INFO = BASE_URL + "?m=live&c=search_channel" ;
	public static String USER_WEIBO_UNBINDING_URL = BASE_URL + "?m=live&c=unbinding&type={type}&uid={uid}";
	
	//遥控器
	public static String USER_REMOTE_CONTROL_LIST = BASE_URL + "?m=live&c=control&uid={cookid}";
	public static String USER_UPDATE_REMOTE_CONTROL = BASE_URL + "?m=live&c=update_control&uid={cookid}";
	public static String AREA_CHANNEL_INFO = BASE_URL + "?m=live&c=category_type&area_id={area_id}";
	public static String USER_REMOTE_CONTROL_DATA = BASE_URL + "?m=live&c=area_control&area_id={area_id}";
	/**
	 * The two literals joined here form one template; the second begins with & because it
	 * continues the same query string.
	 */
	public static String AREA_REMOTE_CONTROL_LIST = BASE_URL + "?m=live&c=area_control&area_id={area_id}&prov_id={prov_id}&rc_type={rc_type}" +
			"&default={default}&dev_type={dev_type}&filter={filter}";
	
	//通过品牌+机型获取遥控器
	public static String AREA_FANME_REMOTE_CONTROL_LIST = BASE_URL + "?m=live&c=area_fname&area_id={area_id}&fname={fname}&rc_type={rc_type}" +
	"&dev_type={dev_type}&filter={filter}";
	
	//通过区域获取遥控器
	public static String REMOTE_CONTROL_LIST_BY_AREA = BASE_URL + "?m=live&c=get_rc_command&area_id={area_id}";
	public static String REMOTE_CONTROL_BY_ID = BASE_URL + "?m=live&c=remote_details&rid={rc_id}&dev_type={dev_type}";
	public static String FNAME_LIST = BASE_URL + "?m=live&c=fname_list&rc_type={rc_type}&dev_type={dev_type}";
	
	//系统信息
	public static String SYS_TIME = BASE_URL + "?m=live&c=init&appid={appid}";
	
	public static String USER_ENTRY_INFO_URL = BASE_URL + "?m=live&c=user_info&uid={uid}&appid={appid}";
	public static String USER_ENTRY_INFO_UPDATE_URL = BASE_URL + "?m=live&c=update_userinfo&uid={cookid}";
	
	public static String APPLICATION_HOME_IMAGES = BASE_URL + "?m=live&c=home_pic&ctype={terminal_type}&ps={size}&appid={appid}";
	
	//节目详细信息
	public static String CHANNLE_NOW_PLAY_CLASS = BASE_URL + "?m=live&c=lanmu_cats";
	
	//竞猜页面
	public static String GUESSING = BASE_URL + "?m=live&c=guess_config&cid={cid}&form={form}&aid={aid}&prov_id={prov_id}";
	//使用协议
	public static String USER_USE_PROTROL = BASE_URL + "?m=live&c=reg_agr";
	//竞猜详情
	public static String GUESSING_DETAILS = "http://"+ DOMAIN +"/index.php?mod=live_view_ch&code=leg&l_id={l_id}&client=android&uid={uid}";
	
	//ECP当前播放节目
	public static String CURRENT_PLAY_PROGRAM = BASE_URL + "?m=live&c=curr_play_pgm&cid={cid}";
	
	//栏目推荐
	public static String COLUMNS_RECOMMEND = BASE_URL + "?m=live&c=rec_lanmu&cid={cid}&catid={catid}&form={form}&appid={appid}";
	/**
	 * Built by appending to COLUMNS_RECOMMEND at load time, so it holds its own copy of that text
	 * and needs a separate rewrite in urlReplace; filled in, it ends in
	 * ...&appid={appid}&aid={aid}&prov_id={prov_id}.
	 */
	public static String HOT_PROGRAM = COLUMNS_RECOMMEND + "&aid={aid}&prov_id={prov_id}";
	//获取channelid
	public static String GET_CHANNEL_ID = BASE_URL + "?m=live&c=pgm_info&lid={lid}";
	
	//点播
	public static String SHOW_DETAILS = BASE_URL + "?m=vod&c=pgm_details&ep_id={ep_id}";
    public static String OPTION_DETAILS = BASE_URL +"?m=vod&c=paging&ep_id={epgId}&pnum={num}&pn={page}&ps={pageSize}";

    //微博回调地址  
    public static String WEIBO_CALL_BACK = "http://www.tvguide.example/";
	//腾讯微博回调地址
	public static String TENCENT_CALL_BACK = "http://" + DOMAIN + "/";
	
	//点播标签
	public static String TV_OPTION_TAG = BASE_URL + "?m=vod&c=types";
	//推荐节目
	public static String TV_OPTION_PROGRAM = BASE_URL + "?m=vod&c=hot_pgm&hot={hot}&itype={imgType}&cat_id={catId}&tag_id={tagId}&pn={page}&ps={pagesize}";
	//搜索节目
	public static String TV_OPTION_SEARCH = BASE_URL + "?m=vod&c=search_pgm&itype={imgType}&keyword={keyword}&pn={page}&ps={pageSize}";
	public static String ALL_REMOTE_CONTROL_TYPE = BASE_URL + "?m=live&c=be_rc_type";
	
	//点播播放
	public static String TV_PLAY_URL = BASE_URL + "?m=vod&c=play_url&purl={url}?src=frbdaldjunest&vid={vid}&type={type}" ;
	
	public static String APP_ABORT = BASE_URL + "?m=live&c=appinfo&appid={appid}";
	
	//引导设置
	public static String LEAD_DEVICE = BASE_URL + "?m=help&p={p}&v={v}&t={t}";
	
	/**竞猜互动
	 * lid = l_id
	 */
	public static String INTERACT_GUESSING = CUST_URL + "?mod=interact&code=lgm&appid={appid}&l_id={l_id}&aid={aid}&prov_id={prov_id}&uid={uid}";
	
	//程序升级
	public static String APPLICATION_UPDATE_URL = "http://" + DOMAIN + "/d{appid}";
	
	//摇摇晃晃
	public static String PHOTO = "http://" + DOMAIN + "/mobile.php?mod=photo&code=list_photo&app_id={app_id}";
	/**
	 * Spells out the same path as BASE_URL instead of concatenating it, so urlReplace has to
	 * rewrite it on its own line.
	 */
	public static String SIN_PHOTO = "http://" + DOMAIN + "/mob2012/l.php?m=live&c=star_anchor&appid={app_id}";
	
	//UGC上传和下载
	public static String UGC_UPLOAD = BASE_URL + "?m=live&c=upload_pgm&uid={uid}&file_name={file_name}";
	public static String UGC_DOWNLOAD = BASE_URL + "?m=live&c=my_ugc&appid={appid}&uid={uid}";
	public static String UGC_LANMU = BASE_URL + "?m=live&c=ugc_lanmu&appid={appid}";
	
	//获取下载量
	public static String APP_DOWNLOAD_COUNT = BASE_URL + "?m=live&c=count_capa&v={version}&old_version={old_version}";
	//上传日志
	public static String APP_UPLOAD_DATA = BASE_URL + "?m=live&c=count_action";
	
	/**
	 * Both branches go through urlReplace; when the returned domain equals DOMAIN the replacement
	 * swaps the host for itself, so templates change only when a different domain comes back. A
	 * later call searches for the DOMAIN value set by the previous call, so a second new domain
	 * replaces the first.
	 */
	public static void initBaseUrl(Context context) {		
		// The result is spliced in verbatim where DOMAIN stood, so it has to be a bare host with
		// no scheme or slash for the rewritten addresses to stay well formed.
		String domain = DataUtils.getUrlMd5(context);
		if(!domain.equals(DOMAIN)) {
			//代表使用动态域名
			urlReplace(domain);
		}else {
			//使用固定域名
			urlReplace(DOMAIN);
		}
	}
	
	/**
	 * 	替换url为动态域名服务器
	 */
	private static void urlReplace(String domain) {
		CHANNEL_PROGRAM_DATA = CHANNEL_PROGRAM_DATA.replace(DOMAIN,domain);
		CHANNEL_INFO = CHANNEL_INFO.replace(DOMAIN,domain);
		CHANNEL_AREA_INFO = CHANNEL_AREA_INFO.replace(DOMAIN,domain);
		CHANNEL_INFO_DEFAULT = CHANNEL_INFO_DEFAULT.replace(DOMAIN,domain);
		CHANNEL_INFO_BYID = CHANNEL_INFO_BYID.replace(DOMAIN,domain);
		AREA_LIST_INFO = AREA_LIST_INFO.replace(DOMAIN,domain);
		CHANEEL_PROGRAM_DETAILS = CHANEEL_PROGRAM_DETAILS.replace(DOMAIN,domain);
		USER_LOGIN = USER_LOGIN.replace(DOMAIN,domain);
		USER_REGISTER = USER_REGISTER.replace(DOMAIN,domain);
		SEND_COMMENT = SEND_COMMENT.replace(DOMAIN,domain);
		PROGRAM_COMMENT = PROGRAM_COMMENT.replace(DOMAIN,domain);
		PROGRAM_WEIBO = PROGRAM_WEIBO.replace(DOMAIN,domain);
		PROGRAM_ARTICLE_LIST = PROGRAM_ARTICLE_LIST.replace(DOMAIN,domain);
		PROGRAM_ARTICLE = PROGRAM_ARTICLE.replace(DOMAIN,domain);
		USER_WEIBO_BINDING_URL = USER_WEIBO_BINDING_URL.replace(DOMAIN,domain);
		BINDING_WEIBO_URL = BINDING_WEIBO_URL.replace(DOMAIN,domain);
		CHANNEL_CATEGORY = CHANNEL_CATEGORY.replace(DOMAIN,domain);
		CATEGORY_CHANNEL_INFO = CATEGORY_CHANNEL_INFO.replace(DOMAIN,domain);
		SEARCH_CHANNEL_INFO = SEARCH_CHANNEL_INFO.replace(DOMAIN,domain);
		USER_WEIBO_UNBINDING_URL = USER_WEIBO_UNBINDING_URL.replace(DOMAIN,domain);
		USER_REMOTE_CONTROL_LIST = USER_REMOTE_CONTROL_LIST.replace(DOMAIN,domain);
		USER_UPDATE_REMOTE_CONTROL = USER_UPDATE_REMOTE_CONTROL.replace(DOMAIN,domain);
		AREA_CHANNEL_INFO = AREA_CHANNEL_INFO.replace(DOMAIN,domain);
		USER_REMOTE_CONTROL_DATA = USER_REMOTE_CONTROL_DATA.replace(DOMAIN,domain);
		AREA_REMOTE_CONTROL_LIST = AREA_REMOTE_CONTROL_LIST.replace(DOMAIN,domain);
		REMOTE_CONTROL_LIST_BY_AREA = REMOTE_CONTROL_LIST_BY_AREA.replace(DOMAIN,domain);
		REMOTE_CONTROL_BY_ID = REMOTE_CONTROL_BY_ID.replace(DOMAIN,domain);
		SYS_TIME = SYS_TIME.replace(DOMAIN,domain);
		USER_ENTRY_INFO_URL = USER_ENTRY_INFO_URL.replace(DOMAIN,domain);
		USER_ENTRY_INFO_UPDATE_URL = USER_ENTRY_INFO_UPDATE_URL.replace(DOMAIN,domain);
		APPLICATION_HOME_IMAGES = APPLICATION_HOME_IMAGES.replace(DOMAIN,domain);
		CHANNLE_NOW_PLAY_CLASS = CHANNLE_NOW_PLAY_CLASS.replace(DOMAIN,domain);
		GUESSING = GUESSING.replace(DOMAIN,domain);
		USER_USE_PROTROL = USER_USE_PROTROL.replace(DOMAIN,domain);
		CURRENT_PLAY_PROGRAM = CURRENT_PLAY_PROGRAM.replace(DOMAIN,domain);
		COLUMNS_RECOMMEND = COLUMNS_RECOMMEND.replace(DOMAIN,domain);
		GET_CHANNEL_ID = GET_CHANNEL_ID.replace(DOMAIN,domain);
		LANMMU_INFO = LANMMU_INFO.replace(DOMAIN,domain);
		LEAD_DEVICE = LEAD_DEVICE.replace(DOMAIN,domain);
		// Rewritten for code that reads BASE_URL directly; the templates built from it at load
		// time are each rewritten on their own lines.
		BASE_URL = BASE_URL.replace(DOMAIN,domain);
		GUESSING_DETAILS = GUESSING_DETAILS.replace(DOMAIN,domain);
		// TENCENT_CALL_BACK is built from DOMAIN, so it is rewritten here along with the request
		// templates.
		TENCENT_CALL_BACK = TENCENT_CALL_BACK.replace(DOMAIN,domain);
		TV_OPTION_TAG = TV_OPTION_TAG.replace(DOMAIN,domain);
		TV_OPTION_PROGRAM = TV_OPTION_PROGRAM.replace(DOMAIN,domain);
		TV_OPTION_SEARCH = TV_OPTION_SEARCH.replace(DOMAIN,domain);
		SHOW_DETAILS = SHOW_DETAILS.replace(DOMAIN,domain);
		OPTION_DETAILS = OPTION_DETAILS.replace(DOMAIN,domain);
		ALL_REMOTE_CONTROL_TYPE = ALL_REMOTE_CONTROL_TYPE.replace(DOMAIN,domain);
		TV_PLAY_URL = TV_PLAY_URL.replace(DOMAIN,domain);
		HOT_PROGRAM = HOT_PROGRAM.replace(DOMAIN,domain);
		FNAME_LIST = FNAME_LIST.replace(DOMAIN,domain);
		AREA_FANME_REMOTE_CONTROL_LIST = AREA_FANME_REMOTE_CONTROL_LIST.replace(DOMAIN,domain);
		TVO_PROGRAM_ARTICLE_LIST = TVO_PROGRAM_ARTICLE_LIST.replace(DOMAIN,domain);
		TAOBAO_ADVERTISE = TAOBAO_ADVERTISE.replace(DOMAIN,domain);
		CHANNEL_INFO_BYID_OPERATORS = CHANNEL_INFO_BYID_OPERATORS.replace(DOMAIN,domain);
		TVO_PROGRAM_WEIBO = TVO_PROGRAM_WEIBO.replace(DOMAIN,domain);
		APP_ABORT = APP_ABORT.replace(DOMAIN, domain);
		INTERACT_GUESSING = INTERACT_GUESSING.replace(DOMAIN, domain);
		// The {appid} placeholder sits in the path here, not in a query string, and the host
		// replacement leaves it in place.
		APPLICATION_UPDATE_URL = APPLICATION_UPDATE_URL.replace(DOMAIN, domain);
		PHOTO = PHOTO.replace(DOMAIN, domain);
		SIN_PHOTO = SIN_PHOTO.replace(DOMAIN, domain);
		
		UGC_UPLOAD = UGC_UPLOAD.replace(DOMAIN, domain);
		UGC_DOWNLOAD = UGC_DOWNLOAD.replace(DOMAIN, domain);
		UGC_LANMU = UGC_LANMU.replace(DOMAIN, domain);
		
		// Unlike the lines above, replaceAll reads its first argument as a regular expression and
		// its second as a replacement pattern, in which a dot matches any character and $ or a
		// backslash has special meaning.
		APP_DOWNLOAD_COUNT = APP_DOWNLOAD_COUNT.replaceAll(DOMAIN, domain);
		APP_UPLOAD_DATA = APP_UPLOAD_DATA.replaceAll(DOMAIN, domain);
		
		// Must run last: every replace above searches for the old DOMAIN value, and assigning it
		// earlier would make the remaining lines look for the new host and leave their templates
		// unchanged.
		DOMAIN = domain;
		
	}

}
