package app.auth;

import com.calteria.auth.model.QuestData;

import o8.q_2;

import s7.k_2;

/**
 * Replies with the current quest serialized as a JSON string.
 */
public final class LoadQuestCallback implements s1.a_2<QuestData> {
    final k_2.d_2 callback;

    LoadQuestCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "load_current_quest");
    }

    @Override 
    public void a(QuestData questData) {
        // The check throws on null data instead of replying.
        q_2.f(questData, "data");
        k_2.d_2 result = callback;
        JsonHolder jsonHolder = JsonHolder.instance;
        result.b(jsonHolder.getJson().b(QuestData.Companion.serializer(), questData));
    }


}
