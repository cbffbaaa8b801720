/*
 * Bundles one new instance each of operateMemoryClass, operateFileClass and operateViewClass, all
 * created in the constructor, so a caller holding a Factory reaches the three through its public
 * fields.
 */
package gartevex.android.system;

import android.coreclass.operateFileClass;
import android.coreclass.operateMemoryClass;
import android.coreclass.operateViewClass;

public class Factory {
	public operateMemoryClass OpMemory = null;
	public operateFileClass OpFile = null;
	public operateViewClass OpView = null;
	
	public Factory(){
		OpMemory = new operateMemoryClass();
		OpFile = new operateFileClass();
		OpView = new operateViewClass();
	}
}
