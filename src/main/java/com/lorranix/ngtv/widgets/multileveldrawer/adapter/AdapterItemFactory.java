package com.lorranix.ngtv.widgets.multileveldrawer.adapter;

/**
 * Change payload for a DrawerAdapter: the rows keep their holders and only draw their item again
 * (e.g. the current programme under each channel), so focus and selection stay where they are.
 */
public class AdapterItemFactory {
}
