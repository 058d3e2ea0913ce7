/*
 * Process-wide set of source path strings, reached through a lazily created single instance;
 * adding a path already present changes nothing.
 */
package dli.vo.coder;

import java.util.HashSet;
import java.util.Set;

public class SourcePathCollection {
	private static SourcePathCollection instance;
	private Set<String> list = new HashSet<String>();
	
	public static SourcePathCollection getInstance() {
		if (instance == null) {
			instance = new SourcePathCollection();
		}
		return instance;
	}
	
	private SourcePathCollection() {
		
	}
	
	public void addToList(String dataSourcePath){
		list.add(dataSourcePath);
	}
	
	public void clear() {
		list.clear();
	}
	
	/**
	 * Returns the live set, not a copy.
	 */
	public Set<String> getList(){
		return list;
	}
}
