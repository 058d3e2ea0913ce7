package dli.app.bonus.tab;

/**
 * Interface for pagers with the tab-style indicator
 */
public interface IconPagerAdapter {

    /**
     * @param position position to retrieve unselect icon
     */
    public int getIconUnSelectResId(int position);

    /**
     * @param position position to retrieve select icon
     */
    public int getIconSelectResId(int position);

    /**
     * @return int get number of view in the page
     */
    public int getCount();
}
