/*
 * Holds one row of the question bank, filled field by field by QuestionDatabase.getQuestions.
 */
package doug.nasc.dspt;

/**
 * One multiple-choice question. answer is the letter (A to E) of the right option; category is
 * the topic without accents. An empty option is not shown.
 */
public class Question {
	public String text, optionA, optionB, optionC, optionD, optionE, answer, category;
}
