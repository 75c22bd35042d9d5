package androidx.databinding;

/**
 * The app-level data-binding mapper (what the data-binding compiler generates for the app module):
 * it hands on to the mapper of the module that holds the data-binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brarono.andrometv.view.cell.DataBinderMapperImpl());
  }
}
