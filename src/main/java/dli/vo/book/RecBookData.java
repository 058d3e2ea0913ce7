/*
 * Extends a book with publishing text, an interaction mode and a list of scoring items, each
 * stored as an attribute added after the six that BookData registers.
 */
package dli.vo.book;

import dli.vo.attribute.Numeric;
import dli.vo.attribute.StringList;
import dli.vo.attribute.Text;

public class RecBookData extends BookData {
	public static final int INTERACTION_REC = 0;
	public static final int INTERACTION_KEYIN = 1;
	
	// keywords			- inherit
	// interaction		- content type
	// publish 			- 出版信息
	// scoreItems		-评价项
	
	private Text _publish;
	private Numeric _interaction;
	private StringList _scoreItems;
	
	public RecBookData(String id) {
		super(id);
		
		_publish = new Text("publish");
		_interaction = new Numeric("interaction"); 
		_scoreItems = new StringList("scoreItems");
		
		this.addAttribute(_publish);
		this.addAttribute(_interaction);
		this.addAttribute(_scoreItems);
	}

	public String getPublish() {
		return _publish.getContent();
	}
	
	public void setPublish(String publish) {
		_publish.setContent(publish);
	}
	
	public int getInteraction() {
		return (int) _interaction.getValue();
	}

	public void setInteraction(int value) {
		// Only INTERACTION_REC and INTERACTION_KEYIN are stored; any other value, such as 2, is
		// ignored and the previous mode stays.
		switch (value) {
		case INTERACTION_REC:
		case INTERACTION_KEYIN:
			_interaction.setValue(value);
			break;
		default:
			break;
		}
	}
	
	public String[] getScoreItems() {
		return _scoreItems.getList();
	}
	
	public void setScoreItems(String[] items) {
		// Replaces all scoring items with the array's contents.
		_scoreItems.init(items);
	}
}
