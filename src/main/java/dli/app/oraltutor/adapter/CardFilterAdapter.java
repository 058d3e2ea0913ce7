/*
 * Supplies a fixed list of twelve filter entries for a list or grid, each shown through the
 * filter_item layout as a label and an icon. Three parallel arrays hold the label resource, the
 * icon resource and the numeric code for each entry, so index i of every array describes the same
 * filter. Callers read the chosen filter's code through getItem or getItemId and its label text
 * through getItemString. The constructor also sets up the shared image loader with a placeholder
 * image, memory and disk caching, and MD5-named cache files.
 */
package dli.app.oraltutor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dli.app.oraltutor.R;
import dli.model.MsgWallData;

public class CardFilterAdapter extends BaseAdapter
{
	public static final int MSG_SITUATION_RECOMMEND = 1;
	public static final int MSG_SITUATION_SCHOOL = 2;
	public static final int MSG_SITUATION_OFFICAL = 3;
	public static final int MSG_SITUATION_CONTACTBOOK = 4;
	
	/**
	 * Label string resources; this array must keep the same length and order as itemImage and
	 * itemType, because all three are read with the same position.
	 */
	private int[] itemStr = {
			R.string.filter_school,
			R.string.filter_class,
			R.string.filter_recommend,
			R.string.rec,
			R.string.communication,
			R.string.filter_attend,
			R.string.comment,
			R.string.filter_award,
			R.string.menu_notice,
			R.string.menu_questionnaire,
			R.string.filter_official,
			R.string.filter_contactbook
	};
	
	private int[] itemImage = {
			R.drawable.ic_school,
			R.drawable.ic_todo,	
			R.drawable.ic_content,
			R.drawable.ic_assign,
			R.drawable.ic_parent,
			R.drawable.ic_attend,
			R.drawable.ic_record,
			R.drawable.ic_award,
			R.drawable.ic_push,
			R.drawable.ic_questinonnaire,
			R.drawable.ic_offical,
			R.drawable.filter_contactbook
	};
	
	/** Situation codes, matching itemStr and itemImage by index */
	private int[] itemType = {
			MSG_SITUATION_SCHOOL,
			MsgWallData.MSG_TYPE_TODO,
			MSG_SITUATION_RECOMMEND,
			MsgWallData.MSG_TYPE_TAPE,
			MsgWallData.MSG_TYPE_PARENT_SHARE,
			MsgWallData.MSG_TYPE_ATTEND,
			MsgWallData.MSG_TYPE_RECORD,
			MsgWallData.MSG_TYPE_AWARD,
			MsgWallData.MSG_TYPE_PUSH,
			MsgWallData.MSG_TYPE_QUESTIONNAIRE,
			MSG_SITUATION_OFFICAL,
			MSG_SITUATION_CONTACTBOOK
	};
	
	private Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ImageLoaderConfiguration config;
	
	public CardFilterAdapter(Context context)
	{
		this.context = context;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_thub)
				.showImageForEmptyUri(R.drawable.default_thub)
				.showImageOnFail(R.drawable.default_thub)
			    .cacheInMemory()
			    .cacheOnDisc()
			    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			    .build();
		config = new ImageLoaderConfiguration.Builder(context)
	        .defaultDisplayImageOptions(options)
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .build();
	    imageLoader.init(config);
	}
	
	@Override
	public int getCount()
	{
		// The count comes from itemImage, so with twelve entries positions run 0 to 11; a shorter
		// itemStr or itemType would throw in getView or getItem.
		return itemImage.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the filter code rather than the position, boxed as an Integer: position 0 yields
		// MSG_SITUATION_SCHOOL (2) and position 2 yields MSG_SITUATION_RECOMMEND (1).
		return itemType[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		// The id is the same filter code, so click callbacks that receive an id get the code
		// directly.
		return itemType[position];
	}

	@Override
	public View getView(int position, View cons, ViewGroup parent)
	{
		// A recycled row is reused as is; both the label and the icon are rewritten below, so
		// nothing from its earlier position remains.
		if(cons == null)
			cons = LayoutInflater.from(this.context).inflate(R.layout.filter_item, null);
		TextView filter_text = (TextView) cons.findViewById(R.id.filter_text);
		ImageView filter_image = (ImageView) cons.findViewById(R.id.filter_image);
		filter_text.setText(itemStr[position]);
		filter_image.setImageResource(itemImage[position]);
		return cons;
	}

	/** Returns the label text of the filter at the given position
	 * @param position filter position
	 * @return the filter's label text
	 * */
	public String getItemString(int position)
	{
        // Resolves the label resource to text through the context passed to the constructor.
        return context.getResources().getString(itemStr[position]);
	}
}
