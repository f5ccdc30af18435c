package in.org.garvorio.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.org.garvorio.annotations.JsonField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Parses JSON with Gson, taking each field's JSON name from its JsonField annotation.
 */
public class JsonParser {

    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            return jsonField != null ? jsonField.name() : field.getName();
        }
    }).create();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
