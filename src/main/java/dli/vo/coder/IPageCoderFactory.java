/*
 * Supplies a coder that turns page data into strings and back.
 */
package dli.vo.coder;

public interface IPageCoderFactory {

	IPageDataCoder getCoder();
}
