/*
 * Builds one readable message from an exception and its causes. getAdvancedMessage walks the cause
 * chain from the outermost throwable inward. The first client exception of either kind ends the
 * walk with a server message from parseMessage, cleaned by getMessageWithHtml. Other throwables
 * add their messages one per line.
 */
package net.galsazo.logic.idea.util;

import java.util.List;
import java.util.StringJoiner;

import net.galsazo.pckg.client.okhttp.PfxClientException;
import net.galsazo.pckg.processing.ProcessingException;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ExceptionUtil {

	@NotNull
	public static String getAdvancedMessage(@NotNull Throwable e) {
		StringJoiner stringJoiner = new StringJoiner("\n");
		for (Throwable exception = e; exception != null && exception.getCause() != exception; exception = exception
				.getCause()) {
			if (exception instanceof PfxClientException) {
				String message = parseMessage((PfxClientException) exception);
				// Text after this marker is taken as an HTML response body; an empty rendered body
				// falls back to the whole message.
				String body = " , body: ";
				int indexOfMessage = message.indexOf(body);
				if (indexOfMessage >= 0) {
					String htmlBodyMessage = message.substring(indexOfMessage + body.length());
					String outputMessage = getMessageWithHtml(htmlBodyMessage);
					return StringUtils.isEmpty(outputMessage) ? message : outputMessage;
				} else {
					return message;
				}
			} else if (exception instanceof net.galsazo.restapiclient.PfxClientException) {
				String bodyString = ((net.galsazo.restapiclient.PfxClientException) exception).getBodyString();
				String outputMessage = getMessageWithHtml(bodyString);
				return StringUtils.isEmpty(outputMessage) ? exception.getMessage() : outputMessage;
			} else {
				// Returned alone, discarding lines already joined, only when it has a message and
				// ends the chain; otherwise it adds nothing.
				if (exception instanceof ProcessingException) {
					if (exception.getMessage() != null && (exception.getCause() == null || exception.getCause() == exception)) {
						return exception.getMessage();
					}
				} else {
					// A RuntimeException "a" caused by an IOException "b" yields "a\nb".
					stringJoiner.add(exception.getMessage() == null ? exception.toString() : exception.getMessage());
				}
			}
		}
		return stringJoiner.toString();
	}

	/**
	 * Null for null input or an empty body, so callers fall back to the plain message.
	 */
	private static String getMessageWithHtml(String message) {
		if (message != null) {
			Document document = Jsoup.parse(message);
			String resultMessage = document.body().html();
			if (!StringUtils.isEmpty(resultMessage)) {
				return resultMessage;
			}
		}
		return null;
	}

	/**
	 * Order: the first list entry if non-null, then the single server message, then getMessage().
	 */
	private static String parseMessage(PfxClientException pfxClientException) {
		List<String> serverMessages = pfxClientException.getServerMessages();
		if (!serverMessages.isEmpty() && serverMessages.get(0) != null) {
			return serverMessages.get(0);
		}
		String serverMessage = pfxClientException.getServerMessage();
		if (serverMessage != null) {
			return serverMessage;
		}
		return pfxClientException.getMessage();
	}
}
