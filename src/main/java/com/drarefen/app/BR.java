package com.drarefen.app;

/**
 * The data binding ids of this module, as the data binding compiler writes them. They match the
 * names in DataBinderMapperImpl's InnerBrLookup (0 is every property at once).
 */
public class BR {
  public static final int _all = 0;

  public static final int action = 2;

  public static final int viewModel = 1;
}
