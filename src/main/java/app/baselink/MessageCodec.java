/*
 * Converts signalling messages and the values nested in them between objects and text, in both
 * directions. Object parse methods hand the text to ValueCodec along with a factory that makes an
 * empty object and a setter object, and the static apply...Field methods here assign one named
 * field from its raw text. Object encode methods hand the object to ValueCodec with a filler, and
 * the fill...Map methods here put one formatted entry per field into a HashMap. Enum values travel
 * as fixed words, and enum lists as bracketed, comma-joined text built and split in this class.
 * The keys written by each fill method are the keys read by the matching apply method, except that
 * exceptions are carried as message text only.
 */
package app.baselink;

import java.util.ArrayList;
import java.util.HashMap;

import app.ArrayUtil;
import app.NullableBoolean;
import app.CollectionUtil;
import app.NullableInteger;
import app.StringUtil;
import app.ValueCodec;

/**
 * Every helper is static and the class keeps no fields, so it holds no state between calls and no
 * call order matters.
 */
class MessageCodec
{
    /**
     * Unlike the other create methods, which call a no-argument constructor, this one passes a
     * fresh empty SessionDescription into the AcceptArgs constructor.
     */
    static AcceptArgs createOfferAnswerRequest()
    {
        return new AcceptArgs(new SessionDescription());
    }

    /**
     * Returns a new event with nothing set. Like the create methods after it, it only wraps the
     * constructor, so the new object's defaults are whatever that constructor gives.
     */
    static AcceptSucceededEvent createOfferAnswerEvent()
    {
        return new AcceptSucceededEvent();
    }

    static AcceptFailedEvent createOfferAnswerResponse()
    {
        return new AcceptFailedEvent();
    }

    static AcceptCanceledEvent createOfferAnswerAck()
    {
        return new AcceptCanceledEvent();
    }

    static CloseArgs createTermination()
    {
        return new CloseArgs();
    }

    static CloseFailedEvent createErrorResponse()
    {
        return new CloseFailedEvent();
    }

    static Candidate createIceCandidate()
    {
        return new Candidate();
    }

    static CreateSucceededEvent createHeartbeat()
    {
        return new CreateSucceededEvent();
    }

    static CreateArgs createPing()
    {
        return new CreateArgs();
    }

    static CreateFailedEvent createExceptionNotice()
    {
        return new CreateFailedEvent();
    }

    static LocalDescriptionEvent createOfferAnswerRelay()
    {
        return new LocalDescriptionEvent();
    }

    static Document createCandidateMessage()
    {
        return new Document();
    }

    static ConnectionState createConnectionState()
    {
        return new ConnectionState();
    }

    static InitEvent createInitiatorMessage()
    {
        return new InitEvent();
    }

    static OfferAnswerEvent createOfferAnswerUpdate()
    {
        return new OfferAnswerEvent();
    }

    static Ack createAck()
    {
        return new Ack();
    }

    static SessionDescription createSessionDescription()
    {
        return new SessionDescription();
    }

    static MediaDescription createMediaDescription()
    {
        return new MediaDescription();
    }

    static CodecFormat createCodecFormat()
    {
        return new CodecFormat();
    }


    /**
     * ValueCodec.parseObject does the reading. The factory supplies the empty AcceptArgs and the
     * setter object is given the fields. The generic result is then cast back to AcceptArgs.
     */
    public static AcceptArgs parseOfferAnswerRequest(String obj_info)
    {
        return (AcceptArgs) ValueCodec.parseObject(obj_info,
                new AcceptArgsFactory(),
                new AcceptArgsFieldSetter());
    }

    /**
     * Only the offerAnswer key is acted on, and its value goes to SessionDescription.parse as a
     * nested object. Any other key falls through both branches and is skipped without error, so
     * extra fields in the text do not stop the parse.
     */
    static void applyOfferAnswerRequestField(AcceptArgs accept_args, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            accept_args.setOfferAnswer(SessionDescription.parse(prop_value));
    }

    public static AcceptSucceededEvent parseOfferAnswerEvent(String obj_info)
    {
        return (AcceptSucceededEvent) ValueCodec.parseObject(obj_info,
                new AcceptSucceededEventFactory(),
                new AcceptSucceededEventFieldSetter());
    }

    /**
     * Reads the same single offerAnswer key as the request form. The nested text is parsed by
     * SessionDescription.parse, not by parseSessionDescription in this class.
     */
    static void applyOfferAnswerEventField(AcceptSucceededEvent accept_event, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            accept_event.setOfferAnswer(SessionDescription.parse(prop_value));
    }

    public static AcceptFailedEvent parseOfferAnswerResponse(String obj_info)
    {
        return (AcceptFailedEvent) ValueCodec.parseObject(obj_info,
                new AcceptFailedEventFactory(),
                new AcceptFailedEventFieldSetter());
    }

    /**
     * Reads two independent keys, so either may appear without the other. An exceptionMessage
     * becomes a new plain Exception built from the decoded string. The original exception class
     * and stack trace therefore do not come back from text written by fillOfferAnswerResponseMap,
     * which writes only getMessage().
     */
    static void applyOfferAnswerResponseField(AcceptFailedEvent accept_failed_event, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            accept_failed_event.setOfferAnswer(SessionDescription.parse(prop_value));
        else if ("exceptionMessage".equals(field_name))
            accept_failed_event.setException(new Exception(ValueCodec.parseString(prop_value)));
    }

    public static AcceptCanceledEvent parseOfferAnswerAck(String obj_info)
    {
        return (AcceptCanceledEvent) ValueCodec.parseObject(obj_info,
                new AcceptCanceledEventFactory(),
                new AcceptCanceledEventFieldSetter());
    }

    /**
     * Identical in shape to the other offerAnswer-only setters; keys other than offerAnswer are
     * skipped.
     */
    static void applyOfferAnswerAckField(AcceptCanceledEvent accept_canceled_event, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            accept_canceled_event.setOfferAnswer(SessionDescription.parse(prop_value));
    }

    public static Candidate parseIceCandidate(String obj_info)
    {
        return (Candidate) ValueCodec.parseObject(obj_info,
                new CandidateFactory(),
                new CandidateFieldSetter());
    }

    /**
     * Uses ValueCodec.parseList rather than parseArray, which the MediaDescription and CodecFormat
     * list parsers use. A null list from it gives null here, not an empty array. Otherwise toArray
     * with a zero-length Candidate array returns a typed array sized to the list.
     */
    public static Candidate[] parseIceCandidates(String list_info)
    {
        ArrayList iceCandidate_array = ValueCodec.parseList(list_info,
                new CandidateFactory(),
                new CandidateFieldSetter());
        if (iceCandidate_array == null)
            return null;
        return (Candidate[]) iceCandidate_array.toArray(
                new Candidate[0]);
    }

    /**
     * A decoded attribute that lacks the leading a= has it added. For example, "candidate:1 1 udp"
     * is stored as "a=candidate:1 1 udp", while "a=candidate:1 1 udp" is stored unchanged.
     * fillIceCandidateMap applies the same rule on the way out. A null decoded string leaves the
     * attribute as it was. sdpMediaIndex is stored as the nullable result of
     * ValueCodec.parseIntValue, without unwrapping.
     */
    static void applyIceCandidateField(Candidate candidate, String field_name, String prop_value)
    {
        if ("sdpCandidateAttribute".equals(field_name))
        {
            String sdp_candidate_attribute = ValueCodec.parseString(prop_value);
            if (sdp_candidate_attribute != null)
            {
                if (!sdp_candidate_attribute.startsWith("a="))
                    sdp_candidate_attribute = StringUtil.concat("a=", sdp_candidate_attribute);
                candidate.setSdpAttribute(sdp_candidate_attribute);
            }
        }
        else if ("sdpMediaIndex".equals(field_name))
            candidate.setSdpMediaIndex(ValueCodec.parseIntValue(prop_value));
    }

    /**
     * Matches the decoded word exactly and case-sensitively: "early" gives Early and "late" gives
     * Late. Any other word creates a checked Exception. The catch hands that Exception, and any
     * throwable from ValueCodec.parseString, to sneakyThrow, so it leaves the method without a
     * throws clause.
     */
    public static CandidateMode parseCandidateMode(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("early"))
                return CandidateMode.Early;
            else if (str_value.equals("late"))
                return CandidateMode.Late;
            else
                throw new Exception(
                        "Unknown candidate mode.");
        }
        catch (Throwable thrown)
        {
            // sneakyThrow never returns normally. The throw keyword in front of the call lets this
            // path end without a return value.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null for empty text, for the literal text null, and for text shorter than two
     * characters or not wrapped in [ and ]. Otherwise each comma-separated piece goes through
     * parseCandidateMode, so a single unknown word makes the whole list throw rather than yielding
     * a partial array.
     */
    public static CandidateMode[] parseCandidateModes(String list_info)
    {
        if (StringUtil.isEmpty(list_info) || "null".equals(list_info))
            return null;
        else if (!(StringUtil.length(list_info) >= 2) ||
                !(list_info.charAt(0) == '[') || !(list_info.charAt(StringUtil.length(list_info)-1) == ']'))
            return null;

        // Start 1 skips the opening bracket, and length minus 2 equals the number of characters
        // between the two brackets. For "[a,b]", which is 5 characters long, that count is 3.
        String array_info = StringUtil.substring(list_info, 1, StringUtil.length(list_info)-2);
        // Splits on character 44, the comma that encodeCandidateModes joins with. This method
        // passes each piece to parseCandidateMode without changing it.
        String[] str_values = StringUtil.split(array_info, new char[] { 44 });
        // The output has one slot per piece and is filled in order, so element i comes from piece
        // i.
        CandidateMode[] candidateMode_array = new CandidateMode[ArrayUtil.length(str_values)];
        for (int i=0; i<ArrayUtil.length(str_values); i++)
            candidateMode_array[i] = parseCandidateMode(str_values[i]);
        return candidateMode_array;
    }

    /**
     * "private", "public" and "relay" map to the three CandidateType constants. Any other word
     * throws through sneakyThrow, as in parseCandidateMode.
     */
    public static CandidateType parseCandidateType(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("private"))
                return CandidateType.Private;
            else if (str_value.equals("public"))
                return CandidateType.Public;
            else if (str_value.equals("relay"))
                return CandidateType.Relay;
            else
                throw new Exception(
                        "Unknown candidate type.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same null, bracket and split handling as parseCandidateModes, here feeding each piece to
     * parseCandidateType.
     */
    public static CandidateType[] parseCandidateTypes(String list_info)
    {
        if (StringUtil.isEmpty(list_info) || "null".equals(list_info))
            return null;
        else if (!(StringUtil.length(list_info) >= 2) ||
                !(list_info.charAt(0) == '[') || !(list_info.charAt(StringUtil.length(list_info)-1) == ']'))
            return null;

        // The start and count arguments are computed the same way as in parseCandidateModes: skip
        // one bracket, keep length minus 2 characters.
        String array_info = StringUtil.substring(list_info, 1, StringUtil.length(list_info)-2);
        String[] str_values = StringUtil.split(array_info, new char[] { 44 });
        CandidateType[] candidateType_array = new CandidateType[ArrayUtil.length(str_values)];
        for (int i=0; i<ArrayUtil.length(str_values); i++)
            candidateType_array[i] = parseCandidateType(str_values[i]);
        return candidateType_array;
    }

    /**
     * A CloseArgs carries only a reason, so this parse yields either the factory's object
     * unchanged or one with the reason set.
     */
    public static CloseArgs parseTermination(String obj_info)
    {
        return (CloseArgs) ValueCodec.parseObject(obj_info,
                new CloseArgsFactory(),
                new CloseArgsFieldSetter());
    }

    /**
     * A reason missing from the text leaves the CloseArgs with whatever its constructor set.
     */
    static void applyTerminationField(CloseArgs close_args, String field_name, String prop_value)
    {
        if ("reason".equals(field_name))
            close_args.setReason(ValueCodec.parseString(prop_value));
    }

    public static CloseFailedEvent parseErrorResponse(String obj_info)
    {
        return (CloseFailedEvent) ValueCodec.parseObject(obj_info,
                new CloseFailedEventFactory(),
                new CloseFailedEventFieldSetter());
    }

    /**
     * reason and exceptionMessage are handled independently. An exceptionMessage is rebuilt as a
     * plain Exception from the decoded message, as in the other failure events.
     */
    static void applyErrorResponseField(CloseFailedEvent close_failed_event, String field_name, String prop_value)
    {
        if ("reason".equals(field_name))
            close_failed_event.setReason(ValueCodec.parseString(prop_value));
        else if ("exceptionMessage".equals(field_name))
            close_failed_event.setException(new Exception(ValueCodec.parseString(prop_value)));
    }

    public static CreateArgs parsePing(String obj_info)
    {
        return (CreateArgs) ValueCodec.parseObject(obj_info,
                new CreateArgsFactory(),
                new CreateArgsFieldSetter());
    }

    /**
     * Empty on purpose of the format: CreateArgs has no keys here, so every field in the text is
     * skipped and the parsed object is exactly what the factory made.
     */
    static void applyPingField(CreateArgs create_args, String field_name, String prop_value)
    {
    }

    public static CreateSucceededEvent parseHeartbeat(String obj_info)
    {
        return (CreateSucceededEvent) ValueCodec.parseObject(obj_info,
                new CreateSucceededEventFactory(),
                new CreateSucceededEventFieldSetter());
    }

    /**
     * No keys are read for CreateSucceededEvent, mirroring fillHeartbeatMap, which writes none.
     */
    static void applyHeartbeatField(CreateSucceededEvent create_event, String field_name, String prop_value)
    {
    }

    public static CreateFailedEvent parseExceptionNotice(String obj_info)
    {
        return (CreateFailedEvent) ValueCodec.parseObject(obj_info,
                new CreateFailedEventFactory(),
                new CreateFailedEventFieldSetter());
    }

    /**
     * Only exceptionMessage is read; it turns into a new plain Exception carrying the decoded
     * text.
     */
    static void applyExceptionNoticeField(CreateFailedEvent create_failed_event, String field_name, String prop_value)
    {
        if ("exceptionMessage".equals(field_name))
            create_failed_event.setException(new Exception(ValueCodec.parseString(prop_value)));
    }

    public static LocalDescriptionEvent parseOfferAnswerRelay(String obj_info)
    {
        return (LocalDescriptionEvent) ValueCodec.parseObject(obj_info,
                new LocalDescriptionEventFactory(),
                new LocalDescriptionEventFieldSetter());
    }

    /**
     * Reads the single offerAnswer key, parsed as a nested SessionDescription; other keys are
     * skipped.
     */
    static void applyOfferAnswerRelayField(LocalDescriptionEvent local_description_event, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            local_description_event.setOfferAnswer(SessionDescription.parse(prop_value));
    }

    /**
     * The wire words differ from some constant names: "aes128Strong" maps to CryptoSuite.Default,
     * and the word "null" maps to CryptoSuite.Null instead of meaning an absent value.
     * encodeEncryptionMode uses the same five pairs in reverse, and any other word throws through
     * sneakyThrow.
     */
    public static CryptoSuite parseEncryptionMode(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("aes128Strong"))
                return CryptoSuite.Default;
            else if (str_value.equals("aes128Weak"))
                return CryptoSuite.Aes128Weak;
            else if (str_value.equals("null"))
                return CryptoSuite.Null;
            else if (str_value.equals("nullStrong"))
                return CryptoSuite.NullStrong;
            else if (str_value.equals("nullWeak"))
                return CryptoSuite.NullWeak;
            else
                throw new Exception(
                        "Unknown encryption mode.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A whole list given as empty text or the text null returns null before splitting, so
     * parseEncryptionMode is never reached for it. Inside brackets, pieces are split on the comma
     * and parsed one by one.
     */
    public static CryptoSuite[] parseEncryptionModes(String list_info)
    {
        if (StringUtil.isEmpty(list_info) || "null".equals(list_info))
            return null;
        else if (!(StringUtil.length(list_info) >= 2) ||
                !(list_info.charAt(0) == '[') || !(list_info.charAt(StringUtil.length(list_info)-1) == ']'))
            return null;

        String array_info = StringUtil.substring(list_info, 1, StringUtil.length(list_info)-2);
        String[] str_values = StringUtil.split(array_info, new char[] { 44 });
        CryptoSuite[] cryptoSuite_array = new CryptoSuite[ArrayUtil.length(str_values)];
        for (int i=0; i<ArrayUtil.length(str_values); i++)
            cryptoSuite_array[i] = parseEncryptionMode(str_values[i]);
        return cryptoSuite_array;
    }

    /**
     * "actpass" maps to SetupRole.Default, while "active" and "passive" map to the like-named
     * constants. encodeEncryptionRole writes Default back as "actpass".
     */
    public static SetupRole parseEncryptionRole(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("active"))
                return SetupRole.Active;
            else if (str_value.equals("actpass"))
                return SetupRole.Default;
            else if (str_value.equals("passive"))
                return SetupRole.Passive;
            else
                throw new Exception(
                        "Unknown encryption role.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same bracket check and comma split as the other enum list parsers. One bad role word fails
     * the whole list.
     */
    public static SetupRole[] parseEncryptionRoles(String list_info)
    {
        if (StringUtil.isEmpty(list_info) || "null".equals(list_info))
            return null;
        else if (!(StringUtil.length(list_info) >= 2) ||
                !(list_info.charAt(0) == '[') || !(list_info.charAt(StringUtil.length(list_info)-1) == ']'))
            return null;

        String array_info = StringUtil.substring(list_info, 1, StringUtil.length(list_info)-2);
        String[] str_values = StringUtil.split(array_info, new char[] { 44 });
        SetupRole[] setupRole_array = new SetupRole[ArrayUtil.length(str_values)];
        for (int i=0; i<ArrayUtil.length(str_values); i++)
            setupRole_array[i] = parseEncryptionRole(str_values[i]);
        return setupRole_array;
    }

    /**
     * Parses the outer message object; its candidate field is decoded in
     * applyCandidateMessageField.
     */
    public static Document parseCandidateMessage(String obj_info)
    {
        return (Document) ValueCodec.parseObject(obj_info,
                new DocumentFactory(),
                new DocumentFieldSetter());
    }

    /**
     * The candidate key holds a nested candidate, read with Candidate.parse and stored through
     * setContent. No other key is read.
     */
    static void applyCandidateMessageField(Document candidate_message, String field_name, String prop_value)
    {
        if ("candidate".equals(field_name))
            candidate_message.setContent(Candidate.parse(prop_value));
    }

    public static ConnectionState parseConnectionState(String obj_info)
    {
        return (ConnectionState) ValueCodec.parseObject(obj_info,
                new ConnectionStateFactory(),
                new ConnectionStateFieldSetter());
    }

    /**
     * Each boolean key is applied only when the NullableBoolean from ValueCodec.parseBoolValue has
     * a value. An absent value therefore keeps the ConnectionState's current flag instead of
     * forcing false. exceptionMessage is rebuilt as a plain Exception from its text.
     */
    static void applyConnectionStateField(ConnectionState connection_state, String field_name, String prop_value)
    {
        if ("exceptionMessage".equals(field_name))
            connection_state.setException(new Exception(ValueCodec.parseString(prop_value)));
        else if ("timedOut".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                connection_state.setTimedOut(bool_value.getValue());
        }
        else if ("isSwitchingRoles".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                connection_state.setSwitchingRoles(bool_value.getValue());
        }
        else if ("deadStreamDetected".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                connection_state.setDeadStreamDetected(bool_value.getValue());
        }
        else if ("relayFailureDetected".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                connection_state.setRelayFailureDetected(bool_value.getValue());
        }
        else if ("newOfferReceived".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                connection_state.setNewOfferReceived(bool_value.getValue());
        }
    }

    public static InitEvent parseInitiatorMessage(String obj_info)
    {
        return (InitEvent) ValueCodec.parseObject(obj_info,
                new InitEventFactory(),
                new InitEventFieldSetter());
    }

    /**
     * The initiator flag follows the same rule as the ConnectionState flags: it is set only when
     * the parsed NullableBoolean has a value.
     */
    static void applyInitiatorMessageField(InitEvent initiator_message, String field_name, String prop_value)
    {
        if ("initiator".equals(field_name))
        {
            NullableBoolean bool_value = ValueCodec.parseBoolValue(prop_value);
            if (bool_value.hasValue())
                initiator_message.setInitiator(bool_value.getValue());
        }
    }

    public static OfferAnswerEvent parseOfferAnswerUpdate(String obj_info)
    {
        return (OfferAnswerEvent) ValueCodec.parseObject(obj_info,
                new OfferAnswerEventFactory(),
                new OfferAnswerEventFieldSetter());
    }

    /**
     * Reads only offerAnswer, as a nested SessionDescription.
     */
    static void applyOfferAnswerUpdateField(OfferAnswerEvent offer_answer_event, String field_name, String prop_value)
    {
        if ("offerAnswer".equals(field_name))
            offer_answer_event.setOfferAnswer(SessionDescription.parse(prop_value));
    }

    public static Ack parseAck(String obj_info)
    {
        return (Ack) ValueCodec.parseObject(obj_info,
                new AckFactory(),
                new AckFieldSetter());
    }

    /**
     * Ack has no keys in this format, so parsing only confirms the text is an object and returns
     * the factory's Ack.
     */
    static void applyAckField(Ack ack, String field_name, String prop_value)
    {
    }

    public static SessionDescription parseSessionDescription(String obj_info)
    {
        return (SessionDescription) ValueCodec.parseObject(obj_info,
                new SessionDescriptionFactory(),
                new SessionDescriptionFieldSetter());
    }

    /**
     * isOffer becomes false unless the text holds a boolean with a value of true. parseBoolValue
     * runs twice, once for hasValue and once for getValue, and the && skips getValue when there is
     * no value. sdpMessage and tieBreaker are stored as decoded strings, including a null result.
     */
    static void applySessionDescriptionField(SessionDescription session_description, String field_name, String prop_value)
    {
        if ("sdpMessage".equals(field_name))
            session_description.setSdpMessage(ValueCodec.parseString(prop_value));
        else if ("tieBreaker".equals(field_name))
            session_description.setTieBreaker(ValueCodec.parseString(prop_value));
        else if ("isOffer".equals(field_name))
            session_description.setOffer(ValueCodec.parseBoolValue(prop_value).hasValue() && ValueCodec.parseBoolValue(prop_value).getValue());
    }

    /**
     * "rtp" and "sctp" map to the two BrokerOptions constants; other words throw through
     * sneakyThrow.
     */
    public static BrokerOptions parseStreamProtocol(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("rtp"))
                return BrokerOptions.Rtp;
            else if (str_value.equals("sctp"))
                return BrokerOptions.Sctp;
            else
                throw new Exception(
                        "Unknown stream protocol.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * "basic" and "extended" map to RtpMode.Basic and RtpMode.Extended; other words throw.
     */
    public static RtpMode parseRtpMode(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("basic"))
                return RtpMode.Basic;
            else if (str_value.equals("extended"))
                return RtpMode.Extended;
            else
                throw new Exception(
                        "Unknown RTP mode.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static MediaDescription parseMediaDescription(String obj_info)
    {
        return (MediaDescription) ValueCodec.parseObject(obj_info,
                new MediaDescriptionFactory(),
                new MediaDescriptionFieldSetter());
    }

    /**
     * Uses ValueCodec.parseArray with the MediaDescription factory and setter. A null result is
     * passed on as null instead of an empty array.
     */
    public static MediaDescription[] parseMediaDescriptions(String list_info)
    {
        ArrayList mediaDescription_array = ValueCodec.parseArray(list_info,
                new MediaDescriptionFactory(),
                new MediaDescriptionFieldSetter());
        if (mediaDescription_array == null)
            return null;
        return (MediaDescription[]) mediaDescription_array.toArray(
                new MediaDescription[0]);
    }

    /**
     * The enum fields go through this class's own parse methods, so an unknown type, protocol,
     * rtpMode or encryptionRole word throws and ends the parse. encryptionModes and formats are
     * nested lists read by parseEncryptionModes and parseCodecFormats. offerDtls, multiplexRtpRtcp
     * and maxQueuedPackets are unwrapped with getValue on the parsed nullable value.
     */
    static void applyMediaDescriptionField(MediaDescription media_description, String field_name, String prop_value)
    {
        if (field_name.equals("type"))
            media_description.setType(parseStreamType(prop_value));
        else if (field_name.equals("protocol"))
            media_description.setProtocol(parseStreamProtocol(prop_value));
        else if (field_name.equals("rtpMode"))
            media_description.setRtpMode(parseRtpMode(prop_value));
        else if (field_name.equals("offerDtls"))
            media_description.setOfferDtls(ValueCodec.parseBoolValue(prop_value).getValue());
        else if (field_name.equals("multiplexRtpRtcp"))
            media_description.setMultiplexRtpRtcp(ValueCodec.parseBoolValue(prop_value).getValue());
        else if (field_name.equals("encryptionModes"))
            media_description.setEncryptionModes(parseEncryptionModes(prop_value));
        else if (field_name.equals("formats"))
            media_description.setFormats(parseCodecFormats(prop_value));
        else if (field_name.equals("maxQueuedPackets"))
            media_description.setMaxQueuedPackets(ValueCodec.parseIntValue(prop_value).getValue());
        else if (field_name.equals("encryptionRole"))
            media_description.setEncryptionRole(parseEncryptionRole(prop_value));
    }

    public static CodecFormat parseCodecFormat(String obj_info)
    {
        return (CodecFormat) ValueCodec.parseObject(obj_info,
                new CodecFormatFactory(),
                new CodecFormatFieldSetter());
    }

    /**
     * Same array handling as parseMediaDescriptions, used by applyMediaDescriptionField for the
     * nested formats list.
     */
    public static CodecFormat[] parseCodecFormats(String list_info)
    {
        ArrayList codecFormat_array = ValueCodec.parseArray(list_info,
                new CodecFormatFactory(),
                new CodecFormatFieldSetter());
        if (codecFormat_array == null)
            return null;
        return (CodecFormat[]) codecFormat_array.toArray(
                new CodecFormat[0]);
    }

    /**
     * payloadType and clockRate are unwrapped with getValue. encodingName and encodingParameters
     * are kept as decoded strings. fillCodecFormatMap always writes both integers, but writes the
     * strings only when they are non-null.
     */
    static void applyCodecFormatField(CodecFormat codec_format, String field_name, String prop_value)
    {
        if ("payloadType".equals(field_name))
            codec_format.setPayloadType(ValueCodec.parseIntValue(prop_value).getValue());
        else if ("encodingName".equals(field_name))
            codec_format.setEncodingName(ValueCodec.parseString(prop_value));
        else if ("clockRate".equals(field_name))
            codec_format.setClockRate(ValueCodec.parseIntValue(prop_value).getValue());
        else if ("encodingParameters".equals(field_name))
            codec_format.setEncodingParameters(ValueCodec.parseString(prop_value));
    }

    /**
     * Five words map to the five MediaType constants by exact comparison; any other word throws
     * through sneakyThrow.
     */
    public static MediaType parseStreamType(String enum_name)
    {
        try
        {
            String str_value = ValueCodec.parseString(enum_name);
            if (str_value.equals("application"))
                return MediaType.Application;
            else if (str_value.equals("audio"))
                return MediaType.Audio;
            else if (str_value.equals("message"))
                return MediaType.Message;
            else if (str_value.equals("text"))
                return MediaType.Text;
            else if (str_value.equals("video"))
                return MediaType.Video;
            else
                throw new Exception(
                        "Unknown stream type.");
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same list handling as the other enum list parsers, applied to stream types.
     */
    public static MediaType[] parseStreamTypes(String list_info)
    {
        if (StringUtil.isEmpty(list_info) || "null".equals(list_info))
            return null;
        else if (!(StringUtil.length(list_info) >= 2) ||
                !(list_info.charAt(0) == '[') || !(list_info.charAt(StringUtil.length(list_info)-1) == ']'))
            return null;

        String array_info = StringUtil.substring(list_info, 1, StringUtil.length(list_info)-2);
        String[] str_values = StringUtil.split(array_info, new char[] { 44 });
        MediaType[] mediaType_array = new MediaType[ArrayUtil.length(str_values)];
        for (int i=0; i<ArrayUtil.length(str_values); i++)
            mediaType_array[i] = parseStreamType(str_values[i]);
        return mediaType_array;
    }

    /**
     * The encode side mirrors parsing. ValueCodec.encodeObject takes the object and a filler, and
     * the fill...Map methods below write entries under the keys the apply methods read.
     */
    public static String encodeOfferAnswerRequest(AcceptArgs accept_args)
    {
        return ValueCodec.encodeObject(accept_args,
                new AcceptArgsFiller());
    }

    /**
     * offerAnswer is written only when present, as the text from SessionDescription.encode. A null
     * description produces no key, and parsing the result then leaves that field as the AcceptArgs
     * constructor set it.
     */
    static void fillOfferAnswerRequestMap(AcceptArgs accept_args, HashMap prop_values)
    {
        if (accept_args.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(accept_args.getOfferAnswer()));
    }

    public static String encodeOfferAnswerEvent(AcceptSucceededEvent accept_event)
    {
        return ValueCodec.encodeObject(accept_event,
                new AcceptSucceededEventFiller());
    }

    static void fillOfferAnswerEventMap(AcceptSucceededEvent accept_event, HashMap prop_values)
    {
        if (accept_event.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(accept_event.getOfferAnswer()));
    }

    public static String encodeOfferAnswerResponse(AcceptFailedEvent accept_failed_event)
    {
        return ValueCodec.encodeObject(accept_failed_event,
                new AcceptFailedEventFiller());
    }

    /**
     * Both keys are optional. Only getMessage() of the exception is written, so a receiver gets a
     * plain Exception with that message.
     */
    static void fillOfferAnswerResponseMap(AcceptFailedEvent accept_failed_event, HashMap prop_values)
    {
        if (accept_failed_event.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(accept_failed_event.getOfferAnswer()));
        if (accept_failed_event.getException() != null)
            CollectionUtil.asMap(prop_values).put("exceptionMessage", ValueCodec.formatString(accept_failed_event.getException().getMessage()));
    }

    public static String encodeOfferAnswerAck(AcceptCanceledEvent accept_canceled_event)
    {
        return ValueCodec.encodeObject(accept_canceled_event,
                new AcceptCanceledEventFiller());
    }

    static void fillOfferAnswerAckMap(AcceptCanceledEvent accept_canceled_event, HashMap prop_values)
    {
        if (accept_canceled_event.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(accept_canceled_event.getOfferAnswer()));
    }

    public static String encodeIceCandidate(Candidate candidate)
    {
        return ValueCodec.encodeObject(candidate,
                new CandidateFiller());
    }

    /**
     * Uses ValueCodec.encodeArray with the same filler as the single-object form, so each element
     * is written as encodeIceCandidate would write it.
     */
    public static String encodeIceCandidates(Candidate[] iceCandidate_array)
    {
        return ValueCodec.encodeArray(iceCandidate_array,
                new CandidateFiller());
    }

    /**
     * Adds a= when missing, matching applyIceCandidateField, so "candidate:1" and "a=candidate:1"
     * are written the same way. The attribute key is skipped when null, but sdpMediaIndex is
     * always written, passed straight to formatIntValue.
     */
    static void fillIceCandidateMap(Candidate candidate, HashMap prop_values)
    {
        String sdp_candidate_attribute = candidate.getSdpAttribute();
        if (sdp_candidate_attribute != null)
        {
            if (!sdp_candidate_attribute.startsWith("a="))
                sdp_candidate_attribute = StringUtil.concat("a=", sdp_candidate_attribute);
            CollectionUtil.asMap(prop_values).put("sdpCandidateAttribute", ValueCodec.formatString(sdp_candidate_attribute));
        }
        CollectionUtil.asMap(prop_values).put("sdpMediaIndex", ValueCodec.formatIntValue(candidate.getSdpMediaIndex()));
    }

    /**
     * An unmatched value, including null, leaves str_value null, and that null goes to
     * ValueCodec.formatString. Unlike parseCandidateMode, nothing is thrown on this side.
     */
    public static String encodeCandidateMode(CandidateMode enum_value)
    {
        String str_value = null;
        if (enum_value == CandidateMode.Early)
            str_value = "early";
        else if (enum_value == CandidateMode.Late)
            str_value = "late";
        return ValueCodec.formatString(str_value);
    }

    /**
     * Builds the opening bracket, the formatted pieces joined by a comma, then the closing
     * bracket, which is the shape parseCandidateModes checks for and splits. For {Early, Late},
     * the pieces are the formatted words for early and late in that order.
     */
    public static String encodeCandidateModes(CandidateMode[] candidateMode_array)
    {
        String[] str_values = new String[ArrayUtil.length(candidateMode_array)];
        for (int i=0; i<ArrayUtil.length(candidateMode_array); i++)
            str_values[i] = encodeCandidateMode(candidateMode_array[i]);
        String array_info = StringUtil.join(",", str_values);
        return StringUtil.concat("[", array_info, "]");
    }

    /**
     * The three CandidateType constants map back to "private", "public" and "relay". Anything else
     * is written through formatString as null.
     */
    public static String encodeCandidateType(CandidateType enum_value)
    {
        String str_value = null;
        if (enum_value == CandidateType.Private)
            str_value = "private";
        else if (enum_value == CandidateType.Public)
            str_value = "public";
        else if (enum_value == CandidateType.Relay)
            str_value = "relay";
        return ValueCodec.formatString(str_value);
    }

    /**
     * Same bracket-and-comma construction as encodeCandidateModes, producing text
     * parseCandidateTypes can split.
     */
    public static String encodeCandidateTypes(CandidateType[] candidateType_array)
    {
        String[] str_values = new String[ArrayUtil.length(candidateType_array)];
        for (int i=0; i<ArrayUtil.length(candidateType_array); i++)
            str_values[i] = encodeCandidateType(candidateType_array[i]);
        String array_info = StringUtil.join(",", str_values);
        return StringUtil.concat("[", array_info, "]");
    }

    public static String encodeTermination(CloseArgs close_args)
    {
        return ValueCodec.encodeObject(close_args,
                new CloseArgsFiller());
    }

    /**
     * reason is omitted when null, so parseTermination then leaves it at the CloseArgs default.
     */
    static void fillTerminationMap(CloseArgs close_args, HashMap prop_values)
    {
        if (close_args.getReason() != null)
            CollectionUtil.asMap(prop_values).put("reason", ValueCodec.formatString(close_args.getReason()));
    }

    public static String encodeErrorResponse(CloseFailedEvent close_failed_event)
    {
        return ValueCodec.encodeObject(close_failed_event,
                new CloseFailedEventFiller());
    }

    /**
     * The two keys are written independently; the exception contributes only its message.
     */
    static void fillErrorResponseMap(CloseFailedEvent close_failed_event, HashMap prop_values)
    {
        if (close_failed_event.getReason() != null)
            CollectionUtil.asMap(prop_values).put("reason", ValueCodec.formatString(close_failed_event.getReason()));
        if (close_failed_event.getException() != null)
            CollectionUtil.asMap(prop_values).put("exceptionMessage", ValueCodec.formatString(close_failed_event.getException().getMessage()));
    }

    public static String encodePing(CreateArgs create_args)
    {
        return ValueCodec.encodeObject(create_args,
                new CreateArgsFiller());
    }

    /**
     * Writes nothing; CreateArgs has no keys, matching applyPingField.
     */
    static void fillPingMap(CreateArgs create_args, HashMap prop_values)
    {
    }

    public static String encodeHeartbeat(CreateSucceededEvent create_event)
    {
        return ValueCodec.encodeObject(create_event,
                new CreateSucceededEventFiller());
    }

    /**
     * Writes nothing, matching applyHeartbeatField, which reads nothing.
     */
    static void fillHeartbeatMap(CreateSucceededEvent create_event, HashMap prop_values)
    {
    }

    public static String encodeExceptionNotice(CreateFailedEvent create_failed_event)
    {
        return ValueCodec.encodeObject(create_failed_event,
                new CreateFailedEventFiller());
    }

    /**
     * exceptionMessage is present only when an exception is set, and holds only its message text.
     */
    static void fillExceptionNoticeMap(CreateFailedEvent create_failed_event, HashMap prop_values)
    {
        if (create_failed_event.getException() != null)
            CollectionUtil.asMap(prop_values).put("exceptionMessage", ValueCodec.formatString(create_failed_event.getException().getMessage()));
    }

    public static String encodeOfferAnswerRelay(LocalDescriptionEvent local_description_event)
    {
        return ValueCodec.encodeObject(local_description_event,
                new LocalDescriptionEventFiller());
    }

    /**
     * offerAnswer is written only when present, via SessionDescription.encode.
     */
    static void fillOfferAnswerRelayMap(LocalDescriptionEvent local_description_event, HashMap prop_values)
    {
        if (local_description_event.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(local_description_event.getOfferAnswer()));
    }

    /**
     * Reverse of parseEncryptionMode: Default is written as "aes128Strong" and Null as the word
     * "null". A value outside the five sends null to formatString.
     */
    public static String encodeEncryptionMode(CryptoSuite enum_value)
    {
        String str_value = null;
        if (enum_value == CryptoSuite.Null)
            str_value = "null";
        else if (enum_value == CryptoSuite.Default)
            str_value = "aes128Strong";
        else if (enum_value == CryptoSuite.Aes128Weak)
            str_value = "aes128Weak";
        else if (enum_value == CryptoSuite.NullStrong)
            str_value = "nullStrong";
        else if (enum_value == CryptoSuite.NullWeak)
            str_value = "nullWeak";
        return ValueCodec.formatString(str_value);
    }

    /**
     * Joins each formatted mode with a comma inside brackets, the form parseEncryptionModes reads.
     * fillMediaDescriptionMap uses it only when the mode array is non-null.
     */
    public static String encodeEncryptionModes(CryptoSuite[] cryptoSuite_array)
    {
        String[] str_values = new String[ArrayUtil.length(cryptoSuite_array)];
        for (int i=0; i<ArrayUtil.length(cryptoSuite_array); i++)
            str_values[i] = encodeEncryptionMode(cryptoSuite_array[i]);
        String array_info = StringUtil.join(",", str_values);
        return StringUtil.concat("[", array_info, "]");
    }

    /**
     * Default is written as "actpass", the word parseEncryptionRole turns back into Default.
     */
    public static String encodeEncryptionRole(SetupRole enum_value)
    {
        String str_value = null;
        if (enum_value == SetupRole.Active)
            str_value = "active";
        else if (enum_value == SetupRole.Passive)
            str_value = "passive";
        else if (enum_value == SetupRole.Default)
            str_value = "actpass";
        return ValueCodec.formatString(str_value);
    }

    public static String encodeEncryptionRoles(SetupRole[] setupRole_array)
    {
        String[] str_values = new String[ArrayUtil.length(setupRole_array)];
        for (int i=0; i<ArrayUtil.length(setupRole_array); i++)
            str_values[i] = encodeEncryptionRole(setupRole_array[i]);
        String array_info = StringUtil.join(",", str_values);
        return StringUtil.concat("[", array_info, "]");
    }

    public static String encodeCandidateMessage(Document candidate_message)
    {
        return ValueCodec.encodeObject(candidate_message,
                new DocumentFiller());
    }

    /**
     * The content is written with Candidate.format, and parseCandidateMessage reads it back with
     * Candidate.parse. No key is written when the content is null.
     */
    static void fillCandidateMessageMap(Document candidate_message, HashMap prop_values)
    {
        if (candidate_message.getContent() != null)
            CollectionUtil.asMap(prop_values).put("candidate", Candidate.format(candidate_message.getContent()));
    }

    public static String encodeConnectionState(ConnectionState connection_state)
    {
        return ValueCodec.encodeObject(connection_state,
                new ConnectionStateFiller());
    }

    /**
     * All five flags are always written, each wrapped in a new NullableBoolean built from the
     * getter; only exceptionMessage is optional. Text produced here therefore carries every flag
     * for applyConnectionStateField to set.
     */
    static void fillConnectionStateMap(ConnectionState connection_state, HashMap prop_values)
    {
        if (connection_state.getException() != null)
            CollectionUtil.asMap(prop_values).put("exceptionMessage", ValueCodec.formatString(connection_state.getException().getMessage()));
        CollectionUtil.asMap(prop_values).put("timedOut", ValueCodec.formatBoolValue(new NullableBoolean(connection_state.isTimedOut())));
        CollectionUtil.asMap(prop_values).put("isSwitchingRoles", ValueCodec.formatBoolValue(new NullableBoolean(connection_state.isSwitchingRoles())));
        CollectionUtil.asMap(prop_values).put("deadStreamDetected", ValueCodec.formatBoolValue(new NullableBoolean(connection_state.isDeadStreamDetected())));
        CollectionUtil.asMap(prop_values).put("relayFailureDetected", ValueCodec.formatBoolValue(new NullableBoolean(connection_state.isRelayFailureDetected())));
        CollectionUtil.asMap(prop_values).put("newOfferReceived", ValueCodec.formatBoolValue(new NullableBoolean(connection_state.isNewOfferReceived())));
    }

    public static String encodeInitiatorMessage(InitEvent initiator_message)
    {
        return ValueCodec.encodeObject(initiator_message,
                new InitEventFiller());
    }

    static void fillInitiatorMessageMap(InitEvent initiator_message, HashMap prop_values)
    {
        // initiator is always written from isInitiator(), so applyInitiatorMessageField receives
        // it for any message encoded here.
        CollectionUtil.asMap(prop_values).put("initiator", ValueCodec.formatBoolValue(new NullableBoolean(initiator_message.isInitiator())));
    }

    public static String encodeOfferAnswerUpdate(OfferAnswerEvent offer_answer_event)
    {
        return ValueCodec.encodeObject(offer_answer_event,
                new OfferAnswerEventFiller());
    }

    static void fillOfferAnswerUpdateMap(OfferAnswerEvent offer_answer_event, HashMap prop_values)
    {
        if (offer_answer_event.getOfferAnswer() != null)
            CollectionUtil.asMap(prop_values).put("offerAnswer", SessionDescription.encode(offer_answer_event.getOfferAnswer()));
    }

    public static String encodeAck(Ack ack)
    {
        return ValueCodec.encodeObject(ack,
                new AckFiller());
    }

    /**
     * Writes nothing, since Ack has no keys in this format.
     */
    static void fillAckMap(Ack ack, HashMap prop_values)
    {
    }

    public static String encodeSessionDescription(SessionDescription session_description)
    {
        return ValueCodec.encodeObject(session_description,
                new SessionDescriptionFiller());
    }

    /**
     * sdpMessage and tieBreaker are skipped when null. isOffer is always written, so a parsed copy
     * keeps true or false exactly.
     */
    static void fillSessionDescriptionMap(SessionDescription session_description, HashMap prop_values)
    {
        if (session_description.getSdpMessage() != null)
            CollectionUtil.asMap(prop_values).put("sdpMessage", ValueCodec.formatString(session_description.getSdpMessage()));
        if (session_description.getTieBreaker() != null)
            CollectionUtil.asMap(prop_values).put("tieBreaker", ValueCodec.formatString(session_description.getTieBreaker()));
        CollectionUtil.asMap(prop_values).put("isOffer", ValueCodec.formatBoolValue(new NullableBoolean(session_description.isOffer())));
    }

    /**
     * Rtp and Sctp map back to "rtp" and "sctp"; any other value, including null, is formatted as
     * null.
     */
    public static String encodeStreamProtocol(BrokerOptions enum_value)
    {
        String str_value = null;
        if (enum_value == BrokerOptions.Rtp)
            str_value = "rtp";
        else if (enum_value == BrokerOptions.Sctp)
            str_value = "sctp";
        return ValueCodec.formatString(str_value);
    }

    /**
     * Nothing to set up, because every other member is static.
     */
    public MessageCodec()
    {
    }

    /**
     * Basic and Extended map back to "basic" and "extended"; unmatched values are formatted as
     * null.
     */
    public static String encodeRtpMode(RtpMode enum_value)
    {
        String str_value = null;
        if (enum_value == RtpMode.Basic)
            str_value = "basic";
        else if (enum_value == RtpMode.Extended)
            str_value = "extended";
        return ValueCodec.formatString(str_value);
    }

    public static String encodeMediaDescription(MediaDescription media_description)
    {
        return ValueCodec.encodeObject(media_description,
                new MediaDescriptionFiller());
    }

    /**
     * Each element is written with MediaDescriptionFiller, the same filler encodeMediaDescription
     * uses.
     */
    public static String encodeMediaDescriptions(MediaDescription[] mediaDescription_array)
    {
        return ValueCodec.encodeArray(mediaDescription_array,
                new MediaDescriptionFiller());
    }

    /**
     * Seven keys are always written. These include type, protocol, rtpMode and encryptionRole,
     * whose encode methods pass null to formatString for an unmatched value. encryptionModes and
     * formats are added only when non-null and are written as nested lists.
     */
    static void fillMediaDescriptionMap(MediaDescription media_description, HashMap prop_values)
    {
        CollectionUtil.asMap(prop_values).put("type", encodeStreamType(media_description.getType()));
        CollectionUtil.asMap(prop_values).put("protocol", encodeStreamProtocol(media_description.getProtocol()));
        CollectionUtil.asMap(prop_values).put("rtpMode", encodeRtpMode(media_description.getRtpMode()));
        CollectionUtil.asMap(prop_values).put("offerDtls", ValueCodec.formatBoolValue(new NullableBoolean(media_description.isOfferDtls())));
        CollectionUtil.asMap(prop_values).put("multiplexRtpRtcp", ValueCodec.formatBoolValue(new NullableBoolean(media_description.isMultiplexRtpRtcp())));
        if (media_description.getEncryptionModes() != null)
            CollectionUtil.asMap(prop_values).put("encryptionModes", encodeEncryptionModes(media_description.getEncryptionModes()));
        if (media_description.getFormats() != null)
            CollectionUtil.asMap(prop_values).put("formats", encodeCodecFormats(media_description.getFormats()));
        // maxQueuedPackets is wrapped in a new NullableInteger so it goes through the same
        // formatIntValue path that applyMediaDescriptionField reads with parseIntValue.
        CollectionUtil.asMap(prop_values).put("maxQueuedPackets", ValueCodec.formatIntValue(new NullableInteger(media_description.getMaxQueuedPackets())));
        CollectionUtil.asMap(prop_values).put("encryptionRole", encodeEncryptionRole(media_description.getEncryptionRole()));
    }

    public static String encodeCodecFormat(CodecFormat codec_format)
    {
        return ValueCodec.encodeObject(codec_format,
                new CodecFormatFiller());
    }

    /**
     * Each format is written with CodecFormatFiller, as a single encodeCodecFormat call would
     * write it.
     */
    public static String encodeCodecFormats(CodecFormat[] codecFormat_array)
    {
        return ValueCodec.encodeArray(codecFormat_array,
                new CodecFormatFiller());
    }

    /**
     * payloadType and clockRate are always written as wrapped integers. encodingName and
     * encodingParameters are written only when non-null, so parsing the result leaves absent
     * strings at their defaults.
     */
    static void fillCodecFormatMap(CodecFormat codec_format, HashMap prop_values)
    {
        CollectionUtil.asMap(prop_values).put("payloadType", ValueCodec.formatIntValue(new NullableInteger(codec_format.getPayloadType())));
        if (codec_format.getEncodingName() != null)
            CollectionUtil.asMap(prop_values).put("encodingName", ValueCodec.formatString(codec_format.getEncodingName()));
        CollectionUtil.asMap(prop_values).put("clockRate", ValueCodec.formatIntValue(new NullableInteger(codec_format.getClockRate())));
        if (codec_format.getEncodingParameters() != null)
            CollectionUtil.asMap(prop_values).put("encodingParameters", ValueCodec.formatString(codec_format.getEncodingParameters()));
    }

    /**
     * Reverse of parseStreamType for the five MediaType constants. Any other value leaves
     * str_value null for formatString.
     */
    public static String encodeStreamType(MediaType enum_value)
    {
        String str_value = null;
        if (enum_value == MediaType.Audio)
            str_value = "audio";
        else if (enum_value == MediaType.Video)
            str_value = "video";
        else if (enum_value == MediaType.Text)
            str_value = "text";
        else if (enum_value == MediaType.Application)
            str_value = "application";
        else if (enum_value == MediaType.Message)
            str_value = "message";
        return ValueCodec.formatString(str_value);
    }

    /**
     * Joins each formatted stream type with a comma between brackets, the shape parseStreamTypes
     * checks before splitting.
     */
    public static String encodeStreamTypes(MediaType[] mediaType_array)
    {
        String[] str_values = new String[ArrayUtil.length(mediaType_array)];
        for (int i=0; i<ArrayUtil.length(mediaType_array); i++)
            str_values[i] = encodeStreamType(mediaType_array[i]);
        String array_info = StringUtil.join(",", str_values);
        return StringUtil.concat("[", array_info, "]");
    }

    // Rethrows any throwable, checked or not, without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and is erased at run time, so the same throwable object
        // propagates. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // although this method never returns normally.
        throw (T) thrown;
    }
}
