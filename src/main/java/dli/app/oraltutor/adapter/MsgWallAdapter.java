/*
 * Supplies the rows of a message-wall list: each element of a JSONArray becomes one cell inflated
 * from R.layout.msg_cell_oral. getView reuses cells through a ViewHolder, hides the optional
 * widgets, then turns pieces back on from three sources in turn: the goto_uri link block, the
 * confirm/signed block, and a switch on the message type. Images go through the process-wide
 * Universal Image Loader singleton, which the constructor configures. Taps are handled by small
 * listener objects that capture the row's values when it is bound, then either start another
 * screen with extras or send a MsgRequest through the IOperationData given to setOperationData.
 */
package dli.app.oraltutor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.BookActivity;
import dli.app.oraltutor.GoToActivity;
import dli.app.oraltutor.ParentShareAddActivity;
import dli.app.oraltutor.Questionnaire;
import dli.app.oraltutor.R;
import dli.app.oraltutor.ShowOneImage;
import dli.app.oraltutor.TapeActivity;
import dli.app.oraltutor.extend.GoToImageButton;
import dli.app.view.notify.ImageToast;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position i of the list view is element i of the JSON array; apart from view recycling, the
 * adapter keeps no per-row state of its own.
 */
public class MsgWallAdapter extends BaseAdapter {

	/**
	 * Used both to inflate the extra child layouts of parent-share rows and as the context every
	 * listener below starts its screen from.
	 */
	private Context _context;
	private LayoutInflater layoutInflater;
	/**
	 * Never null after construction, but updateList can set it to null, which getCount turns into
	 * an empty list.
	 */
	private JSONArray list;
	/**
	 * Read only by SignedListener when a sign widget is tapped, so it has to be set through
	 * setOperationData before any such tap.
	 */
	private IOperationData op;
	/**
	 * Default image options: the stub, empty-URI and failure cases all show the same placeholder
	 * drawable, and images are cached in memory and on disc.
	 */
	DisplayImageOptions options;
	ImageLoaderConfiguration config;
	/**
	 * ImageLoader.getInstance() returns one shared loader, so every adapter instance and every row
	 * goes through the same cache and configuration.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Handed on unchanged as the "returnSite" extra when the parent-share send button opens its
	 * screen.
	 */
	private String _activity_name;

	/**
	 * A null array is swapped for an empty one, so getCount and getItem work before the first
	 * updateList call.
	 */
	public MsgWallAdapter(Context c, JSONArray l, String activity_name ) {
		_context = c;
		_activity_name=activity_name;
		layoutInflater = LayoutInflater.from(c);
		list = l!=null?l:new JSONArray();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_thub)
				.showImageForEmptyUri(R.drawable.default_thub)
				.showImageOnFail(R.drawable.default_thub)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Md5FileNameGenerator names disc-cache files by an MD5 hash of each image URI, so URIs
		// with path separators or query strings still map to flat file names.
		config = new ImageLoaderConfiguration.Builder(c)
		    .defaultDisplayImageOptions(options)
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .build();
		imageLoader.init(config);
	}
	
	/**
	 * Replaces the whole array rather than merging it, then notifyDataSetChanged makes the list
	 * view ask getCount and getView again for the visible rows.
	 */
	public void updateList(JSONArray list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			// JSONArray.get throws JSONException for an index outside the array, so an
			// out-of-range position gives null here instead of crashing.
			return list.get(position);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		try {
			// getString also turns a numeric id into text, so {"id":42} becomes "42" and then 42;
			// a missing "id" or a non-object element throws JSONException and gives 0.
			return Long.parseLong(list.getJSONObject(position).getString("id"));
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder pattern: a fresh cell is inflated and its children looked up once, then kept
		// in the view's tag so a recycled cell skips every findViewById call.
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.msg_cell_oral, parent,
					false);
			holder = new ViewHolder();
			holder.msgType = (TextView) convertView.findViewById(R.id.msgType);
			holder.msgTitle = (TextView) convertView
					.findViewById(R.id.msgTitle);
			holder.msgDate = (TextView) convertView.findViewById(R.id.msgDate);

			holder.msgGoTo = convertView.findViewById(R.id.msgGoTo);
			holder.msgGoToTitle = (TextView) convertView.findViewById(R.id.msgGoToTitle);
			holder.msgGoToUrl = (TextView) convertView.findViewById(R.id.msgGoToUrl);

			holder.msgSend = convertView.findViewById(R.id.msgSend);
			holder.msgOralStatus = (ImageView) convertView.findViewById(R.id.msgOralStatus);
			holder.img_thub = (ImageView) convertView.findViewById(R.id.img_thub);
			holder.img_video_play =(ImageView) convertView.findViewById(R.id.img_video_play);

			holder.msgParent = (LinearLayout) convertView.findViewById(R.id.msgParent);
			
			holder.msgDetail =	(TextView) convertView.findViewById(R.id.msgDetail);
			holder.msgSigned = (Button) convertView.findViewById(R.id.msgSigned);
			holder.msgYetSign = convertView.findViewById(R.id.msgYetSign);
			holder.msgContentChanged = (TextView) convertView.findViewById(R.id.msgContentChanged);

			holder.msgGoToImg =(ImageView) convertView.findViewById(R.id.msgGoToImg);
			holder.mImageButton = (GoToImageButton) convertView.findViewById(R.id.mImageButton);
    		// This image is set only when the cell is first inflated; a recycled cell keeps
    		// whatever image the loader last put on the button.
    		holder.mImageButton.setImageResource(R.drawable.menu_logo);
    		
    		
			holder.awardView = convertView.findViewById(R.id.awardView);
			// The award children are looked up inside awardView rather than convertView, so the
			// ids only have to be unique within the award block.
			holder.awardImage = (ImageView) holder.awardView.findViewById(R.id.award_Image);
			holder.awardThisScore = (TextView) holder.awardView.findViewById(R.id.thisScore);
			holder.awardTotalScore = (TextView) holder.awardView.findViewById(R.id.totalScore);
			holder.awardbg = (RelativeLayout) holder.awardView.findViewById(R.id.awardbg);
			
			holder.questionnaireButton = (ImageView) convertView.findViewById(R.id.questionnaireImageButton);
			
			holder.msgRecordPushImage =(ImageView) convertView.findViewById(R.id.pushImage);
			holder.msgRecordPushYet = (TextView) convertView.findViewById(R.id.pushYet);
			holder.msgRecordPushFinish = (TextView) convertView.findViewById(R.id.pushFinish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// optJSONObject gives null for an element that is not a JSON object; the cell is then
		// returned as it is, so a fresh cell shows its layout defaults and a recycled one keeps
		// its earlier content.
		JSONObject data = list.optJSONObject(position);
		if (data != null) {
			String path = null;

			// Recycled cells still show whatever the previous message turned on, so these widgets
			// are hidden first and each branch below makes visible only what it needs.
			holder.img_thub.setVisibility(View.GONE);
			holder.img_video_play.setVisibility(View.GONE);
			holder.msgOralStatus.setVisibility(View.GONE);
			holder.msgGoTo.setVisibility(View.GONE);
			holder.msgGoToTitle.setVisibility(View.GONE);
			holder.msgGoToUrl.setVisibility(View.GONE);
			
			holder.msgSend.setVisibility(View.GONE);
			holder.msgParent.setVisibility(View.GONE);
			
			holder.msgDetail.setVisibility(View.GONE);
			holder.msgSigned.setVisibility(View.GONE);
			holder.msgYetSign.setVisibility(View.GONE);
			holder.msgContentChanged.setVisibility(View.GONE);
			holder.mImageButton.setVisibility(View.GONE);
			holder.awardView.setVisibility(View.GONE);
			holder.questionnaireButton.setVisibility(View.GONE);
			holder.msgRecordPushImage.setVisibility(View.GONE);
			holder.msgRecordPushYet.setVisibility(View.GONE);
			holder.msgRecordPushFinish.setVisibility(View.GONE);
			
			// This clears the tap handlers that a type 100 row or a text link may have left on a
			// recycled thumbnail or link area, so tapping does not open the earlier message's
			// image or link.
			holder.img_thub.setOnClickListener(null);
			holder.msgOralStatus.setOnClickListener(null);
			holder.msgGoTo.setOnClickListener(null);
			
			// optString returns "" for a missing key, so a message without a group name, title,
			// content or changed_text shows an empty field instead of failing.
			holder.msgType.setText(data.optString("group_name"));
			holder.msgTitle.setText(data.optString("title"));
			holder.msgTitle.getPaint().setFakeBoldText(true);
			holder.msgDetail.setText(data.optString("content"));
			holder.msgDate.setText(data.optString("changed_text"));
			if (!"".equals(data.optString("goto_uri") )){
				String[] uri_splite=data.optString("goto_uri").split("/");
				holder.msgGoTo.setVisibility(View.VISIBLE);
				String goto_title = null;
				try{
					// When "data" is missing, optJSONObject returns null and the chained call
					// throws; the catch leaves goto_title null, which the checks below treat as
					// having no title.
					goto_title = data.optJSONObject("data").optString("goto_title");
				} catch(Exception e) {
				}
				
				String goto_img = null;
				try{
					goto_img = data.optJSONObject("data").optString("goto_img");
				} catch(Exception e) {
				}
				
				// With a goto_img the link is drawn as the image button; without one it falls back
				// to the plain text link block. Each variant gets its own click listener.
				if(goto_img!=null&&!goto_img.equals("")){
					// INVISIBLE rather than GONE keeps the arrow's space in the layout while the
					// image button takes over.
					holder.msgGoToImg.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(goto_img , holder.mImageButton.mButtonImage, options);
					
					if (goto_title!=null&&!goto_title.equals("")){
						holder.mImageButton.setTitle(goto_title);
					}
					else{
						holder.mImageButton.setTitle(R.string.msg_goto);
					}
					if (uri_splite.length>2){
						holder.mImageButton.setUri(uri_splite[2]);
					}
					else{
						holder.mImageButton.setUri(uri_splite[0]);
					}
					
					
					// The surrounding block is made transparent, so only the image button's own
					// background marks the tappable area.
					holder.msgGoTo.setBackgroundColor(Color.TRANSPARENT);
					holder.mImageButton.setVisibility(View.VISIBLE);
					// The listener gets the message title and the full goto_uri, not the shortened
					// part shown as text.
					holder.mImageButton.setOnClickListener(new ShowGotoListener(
							data.optString("title"),
							data.optString("goto_uri")));
					holder.mImageButton.setBackgroundResource(R.drawable.goto_button_bg);
				}else{
					holder.msgGoTo.setOnClickListener(new ShowGotoListener(
							data.optString("title"),
							data.optString("goto_uri")));
					if (goto_title!=null&&!goto_title.equals("")){
						holder.msgGoToTitle.setText(goto_title);
					}
					else{
						holder.msgGoToTitle.setText(R.string.msg_goto);
					}
					if (uri_splite.length>2){
						holder.msgGoToUrl.setText(uri_splite[2]);
					}
					else{
						holder.msgGoToUrl.setText(uri_splite[0]);
					}
					holder.msgGoToImg.setVisibility(View.VISIBLE);
					holder.msgGoToTitle.setVisibility(View.VISIBLE);
					holder.msgGoToUrl.setVisibility(View.VISIBLE);
					holder.msgGoTo.setBackgroundResource(R.drawable.goto_button_bg);
				}
			}
			
			// path is the message's media location: "uri" is preferred over "videoUri", and it
			// stays null when "data" or both keys are missing. The award case below overwrites it.
			if (data.optJSONObject("data")!=null){
				if (data.optJSONObject("data").has("uri")){
					path = data.optJSONObject("data").optString("uri");
				}else if (data.optJSONObject("data").has("videoUri")){
					path = data.optJSONObject("data").optString("videoUri");
				}
			}
			// optInt returns 0 when "situation" is missing, so such a message matches none of the
			// situation constants unless one of them is 0.
			int situation = data.optInt("situation");
			// confirm == 1 marks a message that carries sign state. A to-do row reads the signed
			// and modify pair, a record row in the contact-book situation uses the push widgets,
			// and any other type shows signed or not-yet-signed.
			if (data.optInt("confirm") == 1) {
				if (data.optJSONObject("data") != null) { 
					JSONObject data_signed = data.optJSONObject("data");
					
					if (data.optInt("type") == MsgWallData.MSG_TYPE_TODO){
						// signed 1/modify 0 shows the signed button, 0/1 shows not-yet-signed, and
						// 1/1 shows not-yet-signed plus the content-changed note. 0/0, or a to-do
						// without a "modify" key, shows no sign widget.
						if (data.optJSONObject("data").has("modify")){
							if ((data_signed.optInt("signed") == 1) && (data_signed.optInt("modify") == 0)){ 
								holder.msgSigned.setVisibility(View.VISIBLE); 
							}else if ((data_signed.optInt("signed") == 0) && (data_signed.optInt("modify") == 1)){ 
								holder.msgYetSign.setVisibility(View.VISIBLE); 
							}else if(data_signed.optInt("signed") == 1 && data_signed.optInt("modify") == 1){
								holder.msgYetSign.setVisibility(View.VISIBLE);
								holder.msgContentChanged.setVisibility(View.VISIBLE);
								holder.msgContentChanged.setText(_context.getResources().getString(R.string.msg_content_changed));
							} 
						}
					}
					
					else if ((data.optInt("type") == MsgWallData.MSG_TYPE_RECORD)&&(situation==CardFilterAdapter.MSG_SITUATION_CONTACTBOOK)){
							holder.msgRecordPushImage.setVisibility(View.VISIBLE);
							// signed 0 shows the push icon with its pending label; any other value
							// shows the finished icon and label.
							if  (data_signed.optInt("signed") == 0){
								holder.msgRecordPushImage.setImageResource(R.drawable.ic_record_push);
								holder.msgRecordPushYet.setVisibility(View.VISIBLE);
							}else {
								holder.msgRecordPushImage.setImageResource(R.drawable.ic_record_push_finish);
								holder.msgRecordPushFinish.setVisibility(View.VISIBLE);
							}							
					}
					else {
						if  (data_signed.optInt("signed") == 0){ 
							holder.msgYetSign.setVisibility(View.VISIBLE); 
						}else { 
							holder.msgSigned.setVisibility(View.VISIBLE); 
						} 
					}
				}
				// These listeners are attached even when "data" is missing, so a tap still sends
				// the message id; optInt gives 0 when "id" is missing.
				if((data.optInt("type") == MsgWallData.MSG_TYPE_RECORD)&&(situation==CardFilterAdapter.MSG_SITUATION_CONTACTBOOK)){
					holder.msgRecordPushImage.setOnClickListener(new SignedListener(data.optInt("id")));
					holder.msgRecordPushYet.setOnClickListener(new SignedListener(data.optInt("id")));
					holder.msgRecordPushFinish.setOnClickListener(new SignedListener(data.optInt("id")));
				}else{
					holder.msgYetSign.setOnClickListener(new SignedListener(data.optInt("id")));
				}
				
			}
		
			// Most cases below follow the same pattern: show the status icon, choose its drawable,
			// and reveal msgDetail only when content is not empty.
			int type = data.optInt("type");
			switch (type) {
			case MsgWallData.MSG_TYPE_ORAL:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				// For type 1, status 3 splits by signed (1 shows read, 0 shows comment), status 2
				// shows uploaded, and anything else, including a missing "data", shows assigned.
				JSONObject oralData =  data.optJSONObject("data");
				if (oralData != null && oralData.optInt("status")==3 && oralData.optInt("signed")==1){
					holder.msgOralStatus.setImageResource(R.drawable.ic_read);
				}else if(oralData != null && oralData.optInt("status")==3 && oralData.optInt("signed")==0){
					holder.msgOralStatus.setImageResource(R.drawable.ic_comment);
				}else if(oralData != null && oralData.optInt("status")==2){
					holder.msgOralStatus.setImageResource(R.drawable.ic_uploaded);
				}else{ 
					holder.msgOralStatus.setImageResource(R.drawable.ic_assign);
				}
				// Tapping the status icon of an oral message opens BookActivity with this
				// message's id.
				holder.msgOralStatus.setOnClickListener(new ShowCardListener(BookActivity.class, data.optInt("id")));
				break;
			case MsgWallData.MSG_TYPE_IMAGE:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				// Image, video, YouTube and media messages choose their status icon the same way:
				// school or offical by situation, and the content icon for anything else.
				if(situation==CardFilterAdapter.MSG_SITUATION_SCHOOL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_school);
				}else if(situation==CardFilterAdapter.MSG_SITUATION_OFFICAL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_offical);
				}else{
					holder.msgOralStatus.setImageResource(R.drawable.ic_content);
				}
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				// The thumbnail is shown only when there is a non-empty path, and tapping it opens
				// that same path full-screen.
				if (path!=null&&path.length()!=0){
					holder.img_thub.setVisibility(View.VISIBLE);
					holder.img_thub.setOnClickListener(new ShowImageListener(path));
					imageLoader.displayImage(path, holder.img_thub,options);
				}
				break;
			case MsgWallData.MSG_TYPE_PUSH:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_push);
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				

				break;
				
			case MsgWallData.MSG_TYPE_VIDEO:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				if(situation==CardFilterAdapter.MSG_SITUATION_SCHOOL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_school);
				}else if(situation==CardFilterAdapter.MSG_SITUATION_OFFICAL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_offical);
				}else{
					holder.msgOralStatus.setImageResource(R.drawable.ic_content);
				}
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				holder.img_thub.setVisibility(View.VISIBLE);
				holder.img_video_play.setVisibility(View.VISIBLE);
				if(path!=null){
					// The play listener is built before path is rewritten, so a tap plays the
					// video itself; only the thumbnail load uses the ".thumb" form, e.g. "v/a.mp4"
					// becomes "v/a.mp4.thumb".
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
					path = path+".thumb";
					imageLoader.displayImage(path,holder.img_thub,options);
				}else{
					path = "";
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
					imageLoader.displayImage("drawable://" + R.drawable.video_default, holder.img_thub, options);
				}
				break;
				
			case MsgWallData.MSG_TYPE_YOUTUBE:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				if(situation==CardFilterAdapter.MSG_SITUATION_SCHOOL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_school);
				}else if(situation==CardFilterAdapter.MSG_SITUATION_OFFICAL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_offical);
				}else{
					holder.msgOralStatus.setImageResource(R.drawable.ic_content);
				}
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				holder.img_thub.setVisibility(View.VISIBLE);
				holder.img_video_play.setVisibility(View.VISIBLE);
				if(path!=null){
					// As with video, the listener keeps the original address because it is created
					// before path is turned into a thumbnail URL.
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
					Uri youTubeUri = Uri.parse(path);
					
					// A "v" query parameter supplies the video id directly: an address ending in
					// "watch?v=ID" becomes the img.youtube.com thumbnail ".../vi/ID/0.jpg".
					if(youTubeUri.getQueryParameter("v") != null ){
						path = "http://img.youtube.com/vi/"+youTubeUri.getQueryParameter("v")+"/0.jpg";

					}else{
						// video id taken from the fourth path segment
						 String[] uri_splite=path.split("/");
						 if(uri_splite.length>3){
							 
							 path="http://img.youtube.com/vi/"+uri_splite[3].trim()+"/0.jpg";
						 }
					}
					Log.e("path",path);
					imageLoader.displayImage(path, holder.img_thub,options);
				}else{
					path = "";
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
					imageLoader.displayImage("drawable://" + R.drawable.video_default, holder.img_thub, options);
				}
				break;
				
			case MsgWallData.MSG_TYPE_MEDIA:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				if(situation==CardFilterAdapter.MSG_SITUATION_SCHOOL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_school);
				}else if(situation==CardFilterAdapter.MSG_SITUATION_OFFICAL){
					holder.msgOralStatus.setImageResource(R.drawable.ic_offical);
				}else{
					holder.msgOralStatus.setImageResource(R.drawable.ic_content);
				}
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				holder.img_thub.setVisibility(View.VISIBLE);
				holder.img_video_play.setVisibility(View.VISIBLE);
				// Media messages always show the bundled video placeholder as the thumbnail; only
				// the play button uses path.
				imageLoader.displayImage("drawable://" + R.drawable.video_default, holder.img_thub, options);
				if(path!=null){
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
				}else{
					path = "";
					holder.img_video_play.setOnClickListener(new ShowVideoListener(type, path));
				}
				
				
				break;
			case MsgWallData.MSG_TYPE_REPORT:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_report);
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}

				break;
			case MsgWallData.MSG_TYPE_ATTEND:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_attend);
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				
				break;
			case MsgWallData.MSG_TYPE_TODO:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_todo);
				
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				
				break;
			case MsgWallData.MSG_TYPE_PARENT_SHARE:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgParent.setVisibility(View.VISIBLE);
				
				// Recycled cells still hold the previous message's task and comment views, so they
				// are removed before the list is rebuilt.
				holder.msgParent.removeAllViews();
				
				// The loop runs to data.total, not to the length of tasks. When tasks has fewer
				// entries, or an entry lacks "task" or "comment", getJSONObject or getString
				// throws, and that index is skipped through the catch.
				for(int i=0;i<data.optJSONObject("data").optInt("total");i++){
					try {
						String task = data.optJSONObject("data").optJSONArray("tasks").getJSONObject(i).getString("task");
						String comment = data.optJSONObject("data").optJSONArray("tasks").getJSONObject(i).getString("comment");
						
						// A task view is added unless the comment is the literal text "task".
						if(!comment.equals("task")){
							View parentShare = LayoutInflater.from(_context)
							.inflate(R.layout.parent_share_task, null);
							
							TextView parentTask = (TextView)parentShare.findViewById(R.id.parentTask);
							parentTask.setText(task);
							holder.msgParent.addView(parentShare);
						}
							
						// getString returns the text "null" for a JSON null, so this skips the
						// comment view when there is no comment.
						if(!comment.equals("null")){
							View parentShare = LayoutInflater.from(_context)
							.inflate(R.layout.parent_share_comment, null);
							
							TextView parentComment = (TextView)parentShare.findViewById(R.id.parentComment);
							parentComment.setText(comment);
							
							// The dashed separator is hidden on the last comment, e.g. at i = 2
							// when total is 3, so no line trails below the list.
							if((i+1)==data.optJSONObject("data").optInt("total")){
								View parentDashedLine = parentShare.findViewById(R.id.parentDashedLine);
								parentDashedLine.setVisibility(View.GONE);
							}
							
							holder.msgParent.addView(parentShare);
						}
						

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				holder.msgOralStatus.setImageResource(R.drawable.ic_parent);
				// created is in seconds and isToday needs milliseconds, hence the * 1000. Send
				// shows only for a message created today with room left (total 2, max 3) or when
				// full with status 1; total 3, max 3 and status 0 keep it hidden.
				if((data.optJSONObject("data").optInt("total")<data.optJSONObject("data").optInt("max")&&isToday(data.optJSONObject("data").optLong("created")*1000))
						|| (data.optJSONObject("data").optInt("total")==data.optJSONObject("data").optInt("max")
								&&data.optJSONObject("data").optInt("status")==1
								&&isToday(data.optJSONObject("data").optLong("created")*1000))
				){
					holder.msgSend.setVisibility(View.VISIBLE);
					holder.msgSend.setOnClickListener(new ShowSendListener(data));
				}

				break;
			case MsgWallData.MSG_TYPE_RECORD:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_record);
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				break;
			case MsgWallData.MSG_TYPE_QUESTIONNAIRE: // questionnaire
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_questinonnaire);
				holder.msgContentChanged.setVisibility(View.VISIBLE);
				// A missing "status" gives "", which is not "0" and so takes the second, completed
				// branch below.
				String status = data.optJSONObject("data").optString("status");
				boolean isOpened = data.optJSONObject("data").optBoolean("isOpened");
				// A separate option set gives questionnaire images their own placeholder instead
				// of the default thumbnail one.
				DisplayImageOptions questionnaireOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_ques_thub)
				.showImageForEmptyUri(R.drawable.default_ques_thub)
				.showImageOnFail(R.drawable.default_ques_thub)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
				// "0" and an open questionnaire show available; "0" and closed show closed; any
				// other status shows completed, or completed and closed, both closed ones using
				// the closed text.
				if(status.equals("0")||status==null){
					if(isOpened){
						imageLoader.displayImage("drawable://" + R.drawable.questionnaire_available, holder.questionnaireButton, questionnaireOptions);
						holder.msgContentChanged.setText(_context.getResources().getString(R.string.questionnaire_IsAvailable));
					}
					else{
						imageLoader.displayImage("drawable://" + R.drawable.questionnaire_closed, holder.questionnaireButton, questionnaireOptions);
						holder.msgContentChanged.setText(_context.getResources().getString(R.string.questionnaire_IsClosed));
					}
				}else{
					if(isOpened){
						imageLoader.displayImage("drawable://" + R.drawable.questionnaire_completed, holder.questionnaireButton, questionnaireOptions);
						holder.msgContentChanged.setText(_context.getResources().getString(R.string.questionnaire_IsCompleted));
					}
					else{
						imageLoader.displayImage("drawable://" + R.drawable.questionnaire_completed_closed, holder.questionnaireButton, questionnaireOptions);
						holder.msgContentChanged.setText(_context.getResources().getString(R.string.questionnaire_IsClosed));
					}
				}
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				holder.questionnaireButton.setVisibility(View.VISIBLE);
				// The listener gets the nested "data" object, and the questionnaire screen reads
				// its id and state from there when tapped.
				holder.questionnaireButton.setOnClickListener(new ShowQuestionnaireListener(data.optJSONObject("data")));
				break;
			case MsgWallData.MSG_TYPE_TAPE:
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgContentChanged.setVisibility(View.VISIBLE);
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				JSONObject tapeData = data.optJSONObject("data");
				// Same layout as the oral icon, keyed on reply_state: 4 with signed 1 is read, 4
				// with signed 0 is comment, 3 is uploaded, and anything else, including no "data",
				// is assigned; each also sets a matching status text.
				if (tapeData != null && tapeData.optInt("reply_state")==4 && tapeData.optInt("signed")==1){
					holder.msgOralStatus.setImageResource(R.drawable.ic_read);
					holder.msgContentChanged.setText(_context.getResources().getString(R.string.msg_signed));
				}else if(tapeData != null && tapeData.optInt("reply_state")==4 && tapeData.optInt("signed")==0){
					holder.msgOralStatus.setImageResource(R.drawable.ic_comment);
					holder.msgContentChanged.setText(_context.getResources().getString(R.string.unsign));
				}else if(tapeData != null && tapeData.optInt("reply_state")==3){
					holder.msgOralStatus.setImageResource(R.drawable.ic_uploaded);
					holder.msgContentChanged.setText(_context.getResources().getString(R.string.done));
				}else{
					holder.msgOralStatus.setImageResource(R.drawable.ic_assign);
					holder.msgContentChanged.setText(_context.getResources().getString(R.string.undo));
				}
				// The confirm block above may already have shown a sign widget for this row; these
				// two lines run after it, so tape rows never show one.
				holder.msgYetSign.setVisibility(View.GONE);
				holder.msgSigned.setVisibility(View.GONE);
				holder.msgOralStatus.setOnClickListener(new ShowCardListener(TapeActivity.class, data.optInt("id")));
				break;
			case MsgWallData.MSG_TYPE_AWARD: // award
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_award);
				
				holder.awardView.setVisibility(View.VISIBLE);
				
				
				try {
					String score = data.getJSONObject("data").getString("score");
					
					// A score above zero uses the plus background and gets a "+" prefix, e.g. "5"
					// shows "+5"; "-3" shows "-3", and "0" shows "0" on the minus background.
					int s = Integer.parseInt(score);
					
					if( s > 0 )
						holder.awardView.setBackgroundResource(R.drawable.awardbg_plus);
					else
						holder.awardView.setBackgroundResource(R.drawable.awardbg_minus);
					
					
					path = data.getJSONObject("data").getString("uri");
					// Award images use transparent placeholders, so nothing is drawn behind the
					// badge while it loads or if it fails.
					DisplayImageOptions optionsAward = new DisplayImageOptions.Builder()
					.showStubImage(android.R.color.transparent)
					.showImageForEmptyUri(android.R.color.transparent)
					.showImageOnFail(android.R.color.transparent)
					.cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

					imageLoader.displayImage(path, holder.awardImage, optionsAward);
					
					holder.awardThisScore.setText(s > 0 ? ("+" + score) : score );
					holder.awardTotalScore.setText(data.getJSONObject("data").getString("total"));
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				
				break;
				
			default:
				// Unknown types still show a generic icon and their content, so new message types
				// appear in the list without extra handling.
				holder.msgOralStatus.setVisibility(View.VISIBLE);
				holder.msgOralStatus.setImageResource(R.drawable.ic_default);
				if (!data.optString("content").equals("")){
					holder.msgDetail.setText(data.optString("content"));
					holder.msgDetail.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Must be called before a sign widget is tapped, because SignedListener passes its request
	 * straight to op.
	 */
	public void setOperationData(IOperationData op) {
		this.op = op;
	}
	
	/**
	 * Takes milliseconds since the epoch and compares year, month and day of month in the device's
	 * default time zone. A time late yesterday therefore counts as not today, even if it was only
	 * minutes ago.
	 */
	public static boolean isToday(long when){
	    Time time = new Time();
	    time.set(when);

	    int thenYear = time.year;
	    int thenMonth = time.month;
	    int thenMonthDay = time.monthDay;

	    // The same Time object is reused for the current moment, which is why the earlier fields
	    // are copied into locals first.
	    time.set(System.currentTimeMillis());
	    return (thenYear == time.year)
	        && (thenMonth == time.month)
	        && (thenMonthDay == time.monthDay);
	}

	/**
	 * Holds the child views found once per inflated cell, so getView only rebinds data on recycled
	 * cells.
	 */
	static class ViewHolder {
		TextView msgType;
		TextView msgTitle;
		TextView msgDate;
		
		View msgGoTo;
		TextView msgGoToTitle;
		TextView msgGoToUrl;

		ImageView msgOralStatus;

		View msgSend;

		ImageView img_thub;
		ImageView img_video_play;
		LinearLayout msgParent;
		
		TextView msgDetail;
		Button msgSigned;
		View msgYetSign;
		TextView msgContentChanged;
		
		ImageView msgGoToImg;
		
		GoToImageButton mImageButton;
		
		View awardView;
		ImageView awardImage;
		TextView awardThisScore;
		TextView awardTotalScore;
		RelativeLayout awardbg;
		
		ImageView questionnaireButton;
		
		ImageView msgRecordPushImage;
		TextView msgRecordPushYet;
		TextView msgRecordPushFinish;
	}
	
	/**
	 * Captures a message id when the row is bound; a tap asks op to run the sign action for that
	 * id, and what follows is up to op.
	 */
	class SignedListener implements OnClickListener{
		
		private int mid;
		
		SignedListener(int id){
			mid = id;
		}

		@Override
		public void onClick(View v) {
			op.executeAction(new MsgRequest(MsgRequest.ACTION_MESSAGE_SIGN_MESSAGE, mid));
		}

	}
	
	class ShowImageListener implements OnClickListener{
		private String path;
		ShowImageListener(String url) {
			path = url;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the full-screen image screen, passing the image address under the "url" extra.
			Log.e("path", path);
			Intent i = new Intent(_context ,ShowOneImage.class); 
			i.putExtra("url", path);
			_context.startActivity(i); 
		}
		
	}
	
	class ShowVideoListener implements OnClickListener{
		private String path;
		private int type;
		ShowVideoListener(int typeNum, String url) {
			path = url;
			type = typeNum;
		}

		@Override
		public void onClick(View v) {
			try{
				// An empty path, which getView sets when the message had no address, gives a toast
				// instead of an intent.
				if(path.equals("")){
					ImageToast.makeNormal(_context, R.string.linkNotAvailable);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW); 
					Uri youTubeUri = Uri.parse(path);
					if(type == MsgWallData.MSG_TYPE_VIDEO){
						intent.setDataAndType(youTubeUri, "video/*");
					}else{
						intent.setData(youTubeUri);
					}
					_context.startActivity(intent); 
				}
			}catch(ActivityNotFoundException e) {
				ImageToast.makeNormal(_context, "找不到影片播放器");
			}
		}

	}
	
	/**
	 * Opens the card's own screen (the tape, or the reader on the card's book) with the card's id.
	 */
	class ShowCardListener implements OnClickListener{
		private Class<?> screen;
		private int mid;
		/**
		 * screen is the activity class to open, BookActivity for oral rows and TapeActivity for
		 * tape rows; the id is passed as the "msgID" extra.
		 */
		ShowCardListener(Class<?> screen, int id) {
			this.screen = screen;
			mid = id;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(_context, screen);
			intent.putExtra("msgID", mid);
			_context.startActivity(intent);
		}
		
	}
	
	class ShowGotoListener implements OnClickListener{
		private String title;
		private String path;
		/**
		 * Holds the message title and the full goto_uri, which GoToActivity receives as "title"
		 * and "gotoUri".
		 */
		ShowGotoListener(String msgTitle, String url) {
			title = msgTitle;
			path = url;
		}
		
		@Override
		public void onClick(View v) {
    		Intent intent = new Intent();
    		intent.setClass(_context, GoToActivity.class);
    		intent.putExtra("title", title);
    		intent.putExtra("gotoUri", path);
    		_context.startActivity(intent);
		}
		
	}
	
	class ShowSendListener implements OnClickListener{
		private JSONObject msgData;
		
		/**
		 * Keeps the whole message object, so the data read on a tap is the data from when the row
		 * was last bound.
		 */
		ShowSendListener(JSONObject msgsData) {
			msgData = msgsData;
		}
		
		@Override
		public void onClick(View v) {
			JSONArray tasksList = msgData.optJSONObject("data").optJSONArray("tasks");
    		String defaultContent = "";
    		// Keeps the task of the last entry whose status is "1": for statuses "1", "0", "1" the
    		// third task becomes the default content.
    		for(int i=0; i < tasksList.length(); i++ ){
    			try {
    				if(tasksList.getJSONObject(i).optString("status").equals("1")){
    					defaultContent = tasksList.getJSONObject(i).optString("task");
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		Intent parentShareAddIntent = new Intent();
    		parentShareAddIntent.setClass(_context, ParentShareAddActivity.class);
    		parentShareAddIntent.putExtra("defaultContent", defaultContent);
    		parentShareAddIntent.putExtra("defaultGroupName", msgData.optString("group_name"));
    		parentShareAddIntent.putExtra("returnSite", _activity_name);
    		// optInt gives 0 for a missing "gid" or "id".
    		parentShareAddIntent.putExtra("gid", msgData.optInt("gid"));
    		parentShareAddIntent.putExtra("parentShareId", msgData.optInt("id"));
    		_context.startActivity(parentShareAddIntent);
		}
		
	}
	
	/**
	 * Opens the card's questionnaire with its id, its status and whether it is still open.
	 */
	class ShowQuestionnaireListener implements OnClickListener{
		private JSONObject questionnaireData;
		
		ShowQuestionnaireListener(JSONObject data) {
			questionnaireData = data;
		}
		
		@Override
		public void onClick(View v) {
    		Intent intent = new Intent();
    		intent.setClass(_context, Questionnaire.class);
    		// optInt turns a string status such as "0" into 0, so the screen gets an int even
    		// though getView reads the same field as text.
    		intent.putExtra("qid", questionnaireData.optInt("qid"));
    		intent.putExtra("status", questionnaireData.optInt("status"));
    		intent.putExtra("isOpened", questionnaireData.optBoolean("isOpened"));
    		_context.startActivity(intent);
		}
		
	}

}
