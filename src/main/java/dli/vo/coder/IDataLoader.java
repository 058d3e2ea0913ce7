/*
 * Loads and saves a text content string under an id.
 */
package dli.vo.coder;

public interface IDataLoader {
	String loadData(String id);
	
	void saveData(String id, String dataContent);
}
