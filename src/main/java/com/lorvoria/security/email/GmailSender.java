/*
 * Sends one email with a text body and a single file attachment over Gmail SMTP, authenticating
 * with the stored user and password. The constructor builds a JavaMail Session with this object as
 * its authenticator, and sendMail reuses that session for every message.
 */
package com.lorvoria.security.email;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Envía un correo con un adjunto por el SMTP de Gmail (SSL, puerto 465).
 */
public class GmailSender extends Authenticator {

    private String user;
    private String password;
    private Session session;

    public GmailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", "smtp.gmail.com");
        props.put("mail.smtp.port", "465");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");
        // The session calls back into getPasswordAuthentication when the server asks for
        // credentials.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients puede llevar varias direcciones separadas por comas.
     */
    public synchronized void sendMail(String attachmentPath, String subject, String body,
                                      String sender, String recipients) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);

        MimeBodyPart texto = new MimeBodyPart();
        texto.setText(body);
        MimeBodyPart adjunto = new MimeBodyPart();
        FileDataSource archivo = new FileDataSource(attachmentPath);
        adjunto.setDataHandler(new DataHandler(archivo));
        // Uses the file's own name, so /sdcard/report.pdf is attached as report.pdf.
        adjunto.setFileName(archivo.getName());

        MimeMultipart contenido = new MimeMultipart();
        contenido.addBodyPart(texto);
        contenido.addBodyPart(adjunto);
        message.setContent(contenido);
        Transport.send(message);
    }
}
