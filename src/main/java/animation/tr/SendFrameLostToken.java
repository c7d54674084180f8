/*
 * Send token simulating lost frames: it is built from a sender's frame counters and caps
 * acknowledged frames at 15 + numFramesLost until it has passed the monitor twice. The second pass
 * moves the acknowledgment origin to the monitor, acknowledgments resume, and at 18 +
 * numFramesLost both stations are freed and a priority-0 NormalToken takes over.
 */
package animation.tr;

class SendFrameLostToken extends SendToken {
	protected final int numFramesLost = 2;
	int passedMonitor = 0;

	SendFrameLostToken(int pos, NetPaint netPaint, int prio,
			int sendNode, int receiveNode, int physicalSendFrameSequenceNo,
			int logicalReceiveFrameSequenceNo,
			int logicalSendFrameAcknowledgeNo) {
		super(pos, netPaint, prio, sendNode);

		receiveStation = receiveNode;

		maxFrameSend = physicalSendFrameSequenceNo;
		maxFrameReceived = logicalReceiveFrameSequenceNo;
		maxFrameVerified = logicalSendFrameAcknowledgeNo;

	}

	public Token advanceToken() {
		super.advanceToken(1);
		int nStation;

		nStation = isAtStation();
		if (nStation != lastStation && nStation != -1) {
			lastStation = nStation;
			if (netPaint.st[nStation].isMonitor()) {
				passedMonitor++;
				if (passedMonitor >= 2) {
					// empfangene Bestätigung löschen
					verifyPos = ((360 * nStation) / netPaint.getAnz());
				}

			}
		}

		//Besonderheit dieser Klasse: Fehler simulieren beim Rahmen-senden/bestätigung-empfangen
		if ((((pos - sendPos) < 0 ? (pos - sendPos) + 360 : (pos - sendPos))
			/ distFactor) == (maxFrameSend + 1)) {
				maxFrameSend++;
			}
		if ((((pos - receivePos) < 0 ? (pos - receivePos) + 360 : (pos - receivePos))
			/ distFactor) == (maxFrameReceived + 1)) {
				maxFrameReceived++;
			}
		// The angle behind verifyPos, wrapped into 0..359 and divided by distFactor, gives the
		// frame index; for example, pos 10 and verifyPos 350 give 20 degrees. A frame is
		// acknowledged only if it is the next one and has already been received.
		if ((((pos - verifyPos) < 0 ? (pos - verifyPos) + 360 : (pos - verifyPos))
			/ distFactor) == (maxFrameVerified + 1)
			&&(((pos - verifyPos) < 0 ? (pos - verifyPos) + 360 : (pos - verifyPos))
				/ distFactor)
				<= maxFrameReceived) {
					maxFrameVerified++;

					if (maxFrameVerified >=
						(15 + numFramesLost) && passedMonitor < 2) {
						//Fehler beim bestätigen erzeugen
						maxFrameVerified = 15 + numFramesLost;
					}
				}

		if (maxFrameVerified >= (18 + numFramesLost)) {
			// Übertragung ist vollständig und wird gestoppt
			netPaint.sendoff(sendStation, receiveStation);

			return new NormalToken(verifyPos, netPaint, 0);
		}
		return this;
	}
}
