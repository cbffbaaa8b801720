/*
 * Holds one item's name and value, each set and read as it stands; Content keeps a brand's name
 * and id here.
 */
package gartevex.android.views;

public class DropItemsBean extends BaseBean{
	private String ItemName;
	private String ItemValue;

	public String getItemName(){
		return ItemName;
	}

	public void setItemName(String itemName){
		ItemName = itemName;
	}

	public String getItemValue(){
		return ItemValue;
	}

	public void setItemValue(String itemValue){
		ItemValue = itemValue;
	}
}
