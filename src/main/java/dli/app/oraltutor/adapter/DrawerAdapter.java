/*
 * Backs a navigation drawer list built from maps whose "type", "name" and "img" keys drive each
 * row. Rows of type "0" render as group headers that show only their name; every other row renders
 * as a child item with an icon and a name, and may carry a selection highlight and bar. The
 * highlighted row is tracked in selectedIndex, which setSelectedIndex changes and getView reads,
 * while updateList swaps the data and redraws. The constructor also configures the shared image
 * loader with a default icon and caching.
 */
package dli.app.oraltutor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dli.app.oraltutor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerAdapter extends BaseAdapter {

	    private Context context = null;
	    private ArrayList<HashMap<String,String>> data;
 	    private LayoutInflater myInflater = null;
 	    
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    DisplayImageOptions options;
		ImageLoaderConfiguration config;
		/**
		 * -2 means no choice has been made yet, and getView then highlights position 1;
		 * setSelectedIndex only ever stores a value above 0.
		 */
		int selectedIndex = -2; 

		public DrawerAdapter(Context myContext, ArrayList<HashMap<String,String>> mylist) {

			context = myContext;
			data = mylist;

			options = new DisplayImageOptions.Builder() 
				.showStubImage(R.drawable.official_icon)
				.showImageForEmptyUri(R.drawable.official_icon)
				.showImageOnFail(R.drawable.official_icon)
			    .cacheInMemory()
			    .cacheOnDisc()
			    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			    .build();
			config = new ImageLoaderConfiguration.Builder(context)
		        .defaultDisplayImageOptions(options)
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .build();
		    imageLoader.init(config);
			
			selectedIndex = -2;

		}

		     public int getCount() {

		          return data.size();

		     }

		     /**
		      * Both getItem and getItemId return the position itself, not anything read from the
		      * map.
		      */
		     public Object getItem(int position) {

		          return position;

		     }

		     public long getItemId(int position) {

		          return position;

		     }
		     
		     /**
		      * Stores the given list reference and redraws every row from it; selectedIndex is
		      * kept as it was.
		      */
		     public void updateList(ArrayList<HashMap<String,String>> data){
		    	 this.data = data;
		    	 notifyDataSetChanged();
		     }

		     
		     public View getView(int position, View convertView, ViewGroup parent) {

		    	 ViewHolder holder = new ViewHolder();

		    	 if (convertView == null) {
						myInflater = LayoutInflater.from(context);
						convertView = myInflater.inflate(R.layout.drawer_item_list, null);
						holder.groupTxt = (TextView) convertView.findViewById(R.id.groupTxt);
						holder.childTxt = (TextView) convertView.findViewById(R.id.childTxt);
						holder.icon = (ImageView) convertView.findViewById(R.id.myimageview);
						holder.itemdRL = (RelativeLayout) convertView.findViewById(R.id.itemdRL);
						holder.selectorBar = (ImageView) convertView.findViewById(R.id.selectorBar);
						convertView.setTag(holder);
					}else{
						holder = (ViewHolder) convertView.getTag();
					}
		    	 
		    	 // Every optional part is hidden first because a recycled row may still show the
		    	 // header text or the selection bar from its previous position; the branches below
		    	 // turn on only what this row needs.
		    	 holder.childTxt.setVisibility(View.GONE);
		    	 holder.groupTxt.setVisibility(View.GONE);
		    	 holder.icon.setVisibility(View.GONE);
		    	 holder.selectorBar.setVisibility(View.GONE);
		    	 
		    	 // Type "0" marks a group header; any other value, including a missing "type", is
		    	 // treated as a child row.
		    	 if("0".equals(data.get(position).get("type"))){
		    		 holder.itemdRL.setBackgroundColor(Color.parseColor(context.getString(R.color.groupDrawer)));
		    		 holder.groupTxt.setVisibility(View.VISIBLE);
		    		 holder.groupTxt.setText(data.get(position).get("name"));
		    	 }else{
		    		 holder.itemdRL.setBackgroundColor(Color.parseColor(context.getString(R.color.childDrawer)));
		    		 holder.icon.setVisibility(View.VISIBLE);
		    		 // A non-empty "img" must be a decimal drawable resource id, since
		    		 // Integer.parseInt throws on anything else, and a missing key reaches
		    		 // parseInt as null and throws as well; an empty value falls back to
		    		 // official_icon.
		    		 if(!"".equals(data.get(position).get("img"))){
			    		 int resId = Integer.parseInt(data.get(position).get("img"));
			    		 
			    		 holder.icon.setImageResource(resId);
		    		 }else
			    		 holder.icon.setImageResource(R.drawable.official_icon);
		    		 holder.childTxt.setVisibility(View.VISIBLE);
		    		 holder.childTxt.setText(data.get(position).get("name"));
		    		 
		    		 // An explicit selection marks only its own row, row 1 is marked while
		    		 // selectedIndex is still -2, and every other child row is reset to the normal
		    		 // background. For example, after setSelectedIndex(3) row 3 gets the selector
		    		 // colour and bar while row 1 returns to childDrawer.
		    		 if(selectedIndex != -1 && position == selectedIndex){
		    			 holder.itemdRL.setBackgroundColor(Color.parseColor(context.getString(R.color.drawer_selector)));
		    			 holder.selectorBar.setVisibility(View.VISIBLE);
		    		 }else if (selectedIndex == -2 && position == 1){
		    			 holder.itemdRL.setBackgroundColor(Color.parseColor(context.getString(R.color.drawer_selector)));
		    			 holder.selectorBar.setVisibility(View.VISIBLE);
		    		 }else{
		    			 holder.itemdRL.setBackgroundColor(Color.parseColor(context.getString(R.color.childDrawer)));
		    			 holder.selectorBar.setVisibility(View.GONE);
		    		 }
		    	 }

		    	 return convertView;

		     }
		    
		     public void setSelectedIndex(int ind){
		    	// A request for position 0, a negative position, a group header or position 4 is
		    	// ignored and the previous highlight stays; a positive ind must be below
		    	// data.size() or data.get throws.
		    	if(ind>0 && !"0".equals(data.get(ind).get("type")) && ind != 4){
		    		selectedIndex = ind;
		    		notifyDataSetChanged();
		    	}
		     } 
		 
		 //查看布局 加快寫複雜版面速度
		 private class ViewHolder
	     {	
	          TextView groupTxt;
	          TextView childTxt;
	          ImageView icon;
	          ImageView selectorBar;
	          RelativeLayout itemdRL;
	     } 
}
