package gartevex.android.views;

/**
 * One brand row of SelectCarModel: its index letter (upper case, or "#"), its name and its id.
 * The name and id are the DropItemsBean item name and value.
 */
public class Content extends DropItemsBean {
	private String letter;

	public Content(String letter, String name, String value){
		this.letter = letter;
		setItemName(name);
		setItemValue(value);
	}

	public String getLetter(){
		return letter;
	}

	public String getName(){
		return getItemName();
	}

	public String getValue(){
		return getItemValue();
	}
}
