/*
 * Checks getQuestions against the bank built from assets/questions.txt: the topic filters, the
 * full list and the random ten. The helper is created by the field initializer. open must run
 * before each test because getQuestions reads the database that openDatabase sets.
 */
package doug.nasc.dspt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestionDatabaseTest {
	QuestionDatabase database = new QuestionDatabase(RuntimeEnvironment.getApplication());

	@Before
	public void open() {
		database.openDatabase();
	}

	@Test
	public void eachTopicGivesOnlyItsOwnQuestions() {
		int total = 0;
		for (int type = 1; type <= 10; type++) {
			Question[] questions = database.getQuestions(type);
			assertTrue(questions.length >= 2);
			for (Question question : questions)
				assertEquals(QuestionDatabase.TOPICS[type - 1], question.category);
			total += questions.length;
		}
		// The ten topic counts add up to the full count, so no question carries a category outside
		// TOPICS.
		assertEquals(database.getQuestions(0).length, total);
	}

	@Test
	public void allGivesEveryQuestionWithItsRightOptionFilled() {
		Question[] questions = database.getQuestions(0);
		assertEquals(23, questions.length);
		for (Question question : questions) {
			// indexOf turns a one-letter answer into its option index, e.g. C gives 2, the third
			// option. The length check is needed because indexOf also finds longer strings such as
			// AB.
			int letter = "ABCDE".indexOf(question.answer);
			assertTrue(question.text, question.answer.length() == 1 && letter >= 0);
			assertFalse(question.text, new String[]{question.optionA, question.optionB, question.optionC,
					question.optionD, question.optionE}[letter].isEmpty());
		}
	}

	@Test
	public void simuladoGivesTenFromSeveralTopics() {
		Question[] questions = database.getQuestions(11);
		assertEquals(10, questions.length);
		Set<String> topics = new HashSet<>();
		for (Question question : questions)
			topics.add(question.category);
		// More than two categories among the ten shows that the draw is not confined to one topic.
		assertTrue(topics.size() > 2);
	}
}
