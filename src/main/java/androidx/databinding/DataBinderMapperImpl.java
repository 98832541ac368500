package androidx.databinding;

/**
 * The application's binder mapper, that DataBindingUtil loads: it chains the mapper of the device
 * views (com.drarefen.app) and the mapper of the screens (com.drarefen.kizyplay), which is looked
 * up by its package when a layout is not one of the device views'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.drarefen.app.DataBinderMapperImpl());
        addMapper("com.drarefen.kizyplay");
    }
}
