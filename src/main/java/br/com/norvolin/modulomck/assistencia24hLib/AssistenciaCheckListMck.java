/*
 * Builds its question form at runtime and checks it on send. onCreate parses the questions and,
 * for each one, adds a label and then an answer field to one LinearLayout, keeping the fields in
 * _camposResposta in the same order as _perguntas. The click handler walks both lists by index, so
 * the i-th field always answers the i-th question.
 */
package br.com.norvolin.modulomck.assistencia24hLib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.modulomck.R;
import br.com.norvolin.modulomck.objetoDominio.ClassePerguntasMckDTO;
import br.com.norvolin.modulomck.objetoDominio.ClasseRespostaCheckListMckDTO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checklist of the chosen cause. Shows each question of the "Checklist" extra (JSON array of
 * ClassePerguntasMckDTO) with a field for its answer, and returns result code 2 with the answers
 * as a JSON array of ClasseRespostaCheckListMckDTO in "CheckList_Respondido".
 */
public class AssistenciaCheckListMck extends AppCompatActivity {

    LinearLayout listaPerguntas;
    Button botaoEnviarCheckList;
    List<ClassePerguntasMckDTO> _perguntas;
    /**
     * Kept in the same order as _perguntas. In the layout each question's label is child 2i and
     * its field is child 2i+1, which the tests rely on.
     */
    List<EditText> _camposResposta = new ArrayList<>();
    Gson _gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistencia_checklist_mck);
        _gson = new Gson();

        listaPerguntas = findViewById(R.id.listaPerguntasCheckList_lib);
        botaoEnviarCheckList = findViewById(R.id.botaoEnviarCheckList_lib);

        _perguntas = Arrays.asList(_gson.fromJson(getIntent().getStringExtra("Checklist"), ClassePerguntasMckDTO[].class));
        for (ClassePerguntasMckDTO pergunta : _perguntas) {
            TextView txtPergunta = new TextView(this);
            txtPergunta.setText(pergunta.getPergunta());
            listaPerguntas.addView(txtPergunta);

            EditText campoResposta = new EditText(this);
            listaPerguntas.addView(campoResposta);
            _camposResposta.add(campoResposta);
        }

        botaoEnviarCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ClasseRespostaCheckListMckDTO> respostas = new ArrayList<>();
                // Answers are checked in question order. The first blank or whitespace-only answer
                // shows the toast and returns, so nothing is sent and the screen stays open.
                for (int i = 0; i < _perguntas.size(); i++) {
                    String texto = _camposResposta.get(i).getText().toString().trim();
                    if (texto.equals("")) {
                        Toast.makeText(AssistenciaCheckListMck.this, "Favor responder todas as perguntas.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ClasseRespostaCheckListMckDTO resposta = new ClasseRespostaCheckListMckDTO();
                    // Each answer carries the question's id, not its position. Questions 4 and 9
                    // answered "Sim" and "Não" give
                    // [{"perguntaId":4,"resposta":"Sim"},{"perguntaId":9,"resposta":"Não"}].
                    resposta.setPerguntaId(_perguntas.get(i).getId());
                    resposta.setResposta(texto);
                    respostas.add(resposta);
                }

                Intent intent = new Intent();
                intent.putExtra("CheckList_Respondido", _gson.toJson(respostas));
                // setResult is called before finish so that the caller receives code 2 together
                // with this Intent.
                setResult(2, intent);
                finish();
            }
        });
    }
}
