/*
 * Supplies the data-binding mapper for this module: it registers no layout ids of its own and
 * defers to the base-adapters mapper as its only dependency.
 */
package com.prinelio.client;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
	public static final SparseIntArray idLookup;
	
	@Override
	public List<DataBinderMapper> collectDependencies()
	{
		// Capacity 1 matches the single mapper added on the next line.
		List<DataBinderMapper> list=new ArrayList<>(1);
		list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return list;
	}
	
	static
	{
		// Empty table because this module maps no binding ids itself.
		idLookup=new SparseIntArray(0);
	}
}
