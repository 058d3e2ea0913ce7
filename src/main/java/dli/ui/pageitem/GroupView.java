/*
 * Lays out a Group's page items in a LinearLayout, one child per item in index order, each built
 * by PageItemViewFactory. getData returns the Group the view was made from.
 */
package dli.ui.pageitem;

import android.view.View;
import android.widget.LinearLayout;

import dli.vo.page.item.Group;
import dli.vo.page.item.IPageItemData;

public class GroupView extends LinearLayout {

    private Group group;
    
    public GroupView(IPageItemData pageItem) {
        super(PageItemViewFactory.getContext());        
        
        group = (Group) pageItem;
        
        int n = group.size();       
        
        for(int i = 0; i < n; i++) {
            
            View v = PageItemViewFactory.getView(group.getPageItemByIndex(i));
                       
            addView(v);
        }
    }
    
    public Group getData() {
        return group;
    }    
}
