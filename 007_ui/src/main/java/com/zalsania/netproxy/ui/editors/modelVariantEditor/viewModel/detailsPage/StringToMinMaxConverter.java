/*
 * Parses editor text into an element value holding count entries of the given data type. For char
 * types, each character of the text is copied into the next slot. For other types, the text must
 * be count parts separated by semicolons, each parsed by the item converter. Empty text or a wrong
 * number of parts yields null, which callers must handle.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueItemConverter;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToMinMaxConverter extends Converter{
    
    private final static Character SEPARATOR = ';';
    
    private DataType<?> type;
    private int count;
    private StringToElementValueItemConverter itemConverter;
    
    public StringToMinMaxConverter(DataType<?> type, int count, EditorNumberFormat format) {
        super(String.class, ElementValue.class);
        this.type = type;
        this.count = count;
        // The item converter exists only for non-char types, and only numberConvert uses it.
        if (this.type != DataType.TYPE_CHAR){
            itemConverter = new StringToElementValueItemConverter(type, format);
        }
    }

    @Override
    public Object convert(Object fromObject) {
        if (type == DataType.TYPE_CHAR){
            return characterCovert((String) fromObject);
        }else{
            return numberConvert((String) fromObject);
        }
    }

    /**
     * Slots past the end of the text keep whatever the new element value starts with.
     */
    private Object characterCovert(String from) {
        char charArray[] = from.toCharArray();
        ElementValue ret = new ElementValue(type, count);
        Object[] valueArray = ret.getValue();
        for(int i = 0; i < charArray.length; i++){
            valueArray[i] = charArray[i];
        }
        return ret;
    }
    
    private Object numberConvert(String from) {
        if (from.isEmpty()){
            return null;
        }
        // A limit of -1 keeps trailing empty parts, so "1;2;" splits into three parts, the last
        // being empty. With count 3 this passes the length check, and the empty part goes to the
        // item converter. With count 2 the result is null.
        String[] strings = from.split(SEPARATOR.toString(),-1);
        if (strings.length != count){
            return null;
        }
        
        // For example, with count 3, "1;2;3" gives three parts, and each is converted into its
        // slot in order.
        ElementValue ret = new ElementValue(type, count);
        Object[] valueArray = ret.getValue();
        for(int i = 0; i < valueArray.length; i++){
            valueArray[i] = itemConverter.convert(strings[i]);
        }
        return ret;
    }


}
