/*
 * Renders a list of official accounts from a JSONArray, where each entry is a JSON object with a
 * name, a follower count, a star flag, images and a code. getView picks one of two layouts inside
 * the same cell: a large recommended card for entries flagged top "1" while isState is 0, and a
 * compact row otherwise. Both layouts show a filled star for followed accounts and a silver one
 * for the rest. Clicking either star builds an OfficialRequest from the entry's code and hands it
 * to the IOperationData given by setOperationData, which must be set before any star is clicked.
 * setIsState and setOfficialList change what is shown and trigger a redraw.
 */
package dli.app.oraltutor.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dli.actor.user.OfficialRequest;
import dli.app.oraltutor.R;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccountsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * When 0, entries with top "1" use the recommended-card layout; any other value shows every
	 * entry as a compact row.
	 */
	private int isState; 
	private JSONArray list;
	private IOperationData op;
	/**
	 * Window height used to cap the height of the recommended card image.
	 */
	private int winHeight;
    private Context _context;
    
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
	ImageLoaderConfiguration config;
    
	/**
	 * Holds the views of both layouts, the recommended card (fields starting with c) and the
	 * compact row, so a recycled cell can switch layouts by visibility alone without another
	 * findViewById.
	 */
	static class ViewHolder {
		RelativeLayout relCommend;
		  //cell頭像
		  ImageView commendImage;
	      //分類名稱
	      TextView cName;	
	      ImageButton cStar;
	      ImageButton cStarSilver;
	      TextView cCount;
	      
	      RelativeLayout relOfficial;
	      //頭像
	      ImageView icon; 
	      ImageButton star;
	      ImageButton starSilver;
	      TextView name;
	      TextPaint tpName;
	      TextView count;
	      TextView starStatus;
	}
		  

	  public OfficialAccountsAdapter(Context context, JSONArray list, int winHeight)
	  {
		  layoutInflater = LayoutInflater.from(context);
		  _context = context;
		  // A null list becomes an empty array, so getCount and getView work from the start.
		  this.list = (list == null)?new JSONArray():list;
		  this.winHeight = winHeight;
		  
		  
		  options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		  config = new ImageLoaderConfiguration.Builder(context)
		        .defaultDisplayImageOptions(options)
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .build();
		  imageLoader.init(config);
	  }
	  
	  @Override
	  public int getCount() {
	      return list.length();
	  }
	  
	  @Override
	  public Object getItem(int position) {
		  Object o = null;
		  try
		  {
			  // JSONArray.get throws for an index out of range; that case returns null instead of
			  // passing the exception on.
			  o = list.get(position);
		  }
		  catch(JSONException e)
		  {
		  }
	      return o;
	  }
	  
	  @Override
	  public long getItemId(int position) {
	      return position;
	  }
	  
	  /**
	   * Changes which layout top entries use and redraws every visible cell.
	   */
	  public void setIsState(int status)
	  {
		  this.isState = status;
		  notifyDataSetChanged();
	  }
	  
	  public View getView(int position, View cons, ViewGroup parent)
	  {
		  String countStatus = new String();
		  ViewHolder viewHolder;
		  if (cons == null)
		  {
			  cons = layoutInflater.inflate(R.layout.official_list_cell, parent, false);
		  
			  viewHolder = new ViewHolder();
	
			  viewHolder.relCommend = (RelativeLayout)cons.
					  				findViewById(R.id.relCommend);
			  viewHolder.commendImage = (ImageView)cons.findViewById(R.id.commendImage);
			  viewHolder.cName = (TextView)cons.findViewById(R.id.cName);
			  viewHolder.cStar = (ImageButton)cons.findViewById(R.id.cStar);
			  viewHolder.cStarSilver = (ImageButton)cons.findViewById(R.id.cStarSilver);
			  viewHolder.cCount = (TextView)cons.findViewById(R.id.cCount);
			  
			  viewHolder.relOfficial = (RelativeLayout)cons.findViewById(R.id.relOfficial);
			  viewHolder.icon = (ImageView)cons.findViewById(R.id.officialIcon);
		      viewHolder.star = (ImageButton)cons.findViewById(R.id.star);
		      viewHolder.starSilver = (ImageButton)cons.findViewById(R.id.starSilver);
		      viewHolder.name = (TextView)cons.findViewById(R.id.officialName);
		      // The name paint is set to fake bold once, when the cell is inflated; recycled cells
		      // keep that setting.
		      viewHolder.tpName = viewHolder.name.getPaint(); 
		      viewHolder.tpName.setFakeBoldText(true);
		      viewHolder.count = (TextView)cons.findViewById(R.id.officialCount);
		      viewHolder.starStatus = (TextView)cons.findViewById(R.id.starStatus);
			  
		      cons.setTag(viewHolder);

		  }
		  else
		  {
				    viewHolder = (ViewHolder) cons.getTag();    
		  }

		  // optJSONObject returns null for a missing or non-object entry, and the cell then gets
		  // no new content.
		  JSONObject officialData = list.optJSONObject(position);
		  if(officialData!=null){
			  // The follower count is rounded down to a multiple of five, and anything under five
			  // shows as "1 +": a count of 3 gives "1 +", and a count of 17 gives 17/5*5 = 15, so
			  // "15 +". A missing count reads as 0 and also gives "1 +".
			  if((officialData.optInt("count")/5) == 0){
				  countStatus = "1 +";
			  }else{
				  countStatus = (officialData.optInt("count")/5*5) + " +";
			  }
				  
			  if(officialData.optString("top").equals("1")&&isState==0)
			  {			  
				  viewHolder.relCommend.setVisibility(View.VISIBLE);
				  viewHolder.relOfficial.setVisibility(View.GONE);
				  viewHolder.cName.setText(officialData.optString("name"));
		
					  if(officialData.optString("star").equals("1")){
						  viewHolder.cStar.setVisibility(View.VISIBLE);
						  viewHolder.cStarSilver.setVisibility(View.GONE);
					  }else{
						  viewHolder.cStar.setVisibility(View.GONE);
						  viewHolder.cStarSilver.setVisibility(View.VISIBLE);
					  }
		  
					  // Listeners are bound again on every call so that a recycled button acts on
					  // the entry now at this position; the filled star sends request type 0 and
					  // the silver star type 1.
					  viewHolder.cStar.setOnClickListener(
							    new cancelStarListener(position)	
							    );
					  viewHolder.cStarSilver.setOnClickListener(
							    new followBtnListener(position)	
							    );
				  viewHolder.cCount.setText(_context.getString(R.string.follow) + " " + countStatus);
				  
				  // The card image height is capped at 32% of winHeight on large or extra-large
				  // screens and at 27.5% otherwise; with winHeight 1920 that gives 614 or 528.
				  if(isTablet(_context)){
					  viewHolder.commendImage.setMaxHeight((int)(winHeight*0.32));	
				  }else{
					  viewHolder.commendImage.setMaxHeight((int)(winHeight*0.275));	  
				  }	  
				  
				  if(officialData.optString("image").equals(""))
		          {
					  imageLoader.displayImage("drawable://" + R.drawable.tutor_card_official, viewHolder.commendImage, options);
		          }
		          else
		          {
		        	  imageLoader.displayImage(officialData.optString("image"), viewHolder.commendImage, options);
		          }   
		       }
		      else
		       {
		    	  	viewHolder.relCommend.setVisibility(View.GONE);
		    	  	viewHolder.relOfficial.setVisibility(View.VISIBLE);
		            viewHolder.name.setText(officialData.optString("name"));
		            viewHolder.count.setText(_context.getString(R.string.follow) + " " + countStatus);
		            
		            // Same fallback as the card image, using the navigation drawable for the small
		            // icon.
		            if(officialData.optString("icon").equals(""))
		            {
		            	imageLoader.displayImage("drawable://" + R.drawable.tutor_card_official_navi, viewHolder.icon, options);
		            }
		            else
		            {
		            	imageLoader.displayImage(officialData.optString("icon"), viewHolder.icon, options);
		            }
		              
		            // Unlike the card layout, the compact row also shows the follow state as text
		            // next to the star.
		            if(officialData.optString("star").equals("1"))
			        {
					   viewHolder.star.setVisibility(View.VISIBLE);
					   viewHolder.starSilver.setVisibility(View.GONE);
					   viewHolder.starStatus.setText(_context.getString(R.string.followed));
				 	}
					else
					{
					   viewHolder.star.setVisibility(View.GONE);
					   viewHolder.starSilver.setVisibility(View.VISIBLE);
					   viewHolder.starStatus.setText(_context.getString(R.string.follow));
					}
				        
				    viewHolder.star.setOnClickListener(
				        new cancelStarListener(position)	
				        );
				    viewHolder.starSilver.setOnClickListener(
				        new followBtnListener(position)	
				        );
				        
		       }
		  }
		       
		       
	      return cons;
	  } 
	
 	  //取消追蹤
	  class cancelStarListener implements View.OnClickListener
	  {
		  private int position;
		  
		  cancelStarListener(int position)
		  {
			  this.position = position;
		  }
		  
		  public void onClick(View v)
		  {

			  // The code is read from the list at click time, so if setOfficialList has replaced
			  // the array in the meantime, the request uses whatever entry is now at the stored
			  // position.
			  op.executeAction(new OfficialRequest(0, list.optJSONObject(this.position).optString("code")));
		  }				 
	  } 
	  
	  //追蹤
	  class followBtnListener implements View.OnClickListener
	  {
		  private int position;
		  
		  followBtnListener(int position)
		  {
			  this.position = position;
		  }
		  
		  public void onClick(View v)
		  {
			  op.executeAction(new OfficialRequest(1, list.optJSONObject(this.position).optString("code")));  		
		  }				 
	  } 

	  /**
	   * Stores the new array and redraws; existing star listeners read from this array on their
	   * next click.
	   */
	  public void setOfficialList(JSONArray list)
	  {
		  this.list = list;
		  notifyDataSetChanged();
	  }
	  
	  public void setOperationData(IOperationData op)
	  {
		  this.op = op;
	  }
	  
	  public static boolean isTablet(Context context){
	      // Masks out the screen-size bits and counts both large and extra-large layouts as
	      // tablets.
	      return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	  }
}
