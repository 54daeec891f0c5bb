// Stand-in back end (not the real server): the endpoints for questionnaires: questions, category and paging sub-questionnaires, saved and submitted answers.
package stub.server;

final class QuestionApi {

	static void register() {
	}
}
