package androidx.databinding;

/**
 * The app's root binder mapper, normally generated per app by the data-binding compiler:
 * DataBindingUtil creates it and it hands on to the app's own mapper
 * (com.app.fanytelbusiness.DataBinderMapperImpl), which brings the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.app.fanytelbusiness.DataBinderMapperImpl());
    }
}
