/*
 * Abstract subclass of BaseFragmentVC that adds no members of its own.
 */
package com.zendavan.tiamarucamobile.base;

public abstract class FragmentVCList extends BaseFragmentVC {

}
