package dli.vo;

/**
 * 資源獲取用
 */
public final class R
{
    /**
     * 描画リソース
     */
    public static final class drawable
    {
        public static final int icon =			0x7f0200d3;
    }

    /**
     * レイアウト
     */
    public static final class layout
    {
        public static final int main =			0x7f030045;
    }

	/**
	 * 文字列
	 */
    public static final class string
    {
        public static final int hello =			0x7f050000;
    }
};
