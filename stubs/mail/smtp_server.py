#!/usr/bin/env python3
"""Stand-in for the SMTP mail server the report wizard sends to (MailService: port 587, STARTTLS,
AUTH). An ESMTP server on this machine: it offers STARTTLS, then AUTH LOGIN/PLAIN for the one
account it is given, and stores each message it accepts as <store>/<n>.eml.

Usage: smtp_server.py --store DIR --cert PEM --user USER --password PASSWORD [--host 127.0.0.1] [--port 587]
It prints "ready" once it listens."""
import argparse, base64, os, socket, ssl, threading


class Session:
    def __init__(self, conn, args, context, counter):
        self.args, self.context, self.counter = args, context, counter
        self.set_connection(conn)
        self.tls = self.authenticated = False
        self.sender, self.recipients = None, []

    def set_connection(self, conn):
        self.conn = conn
        self.file = conn.makefile('rb')

    def reply(self, text):
        self.conn.sendall((text + '\r\n').encode('utf-8'))

    def line(self):
        data = self.file.readline()
        if not data:
            raise EOFError
        return data.decode('utf-8', 'replace').rstrip('\r\n')

    def run(self):
        self.reply('220 %s ESMTP stand-in' % self.args.host)
        while True:
            command = self.line()
            verb, _, rest = command.partition(' ')
            verb = verb.upper()
            if verb in ('EHLO', 'HELO'):
                extensions = ['AUTH LOGIN PLAIN'] if self.tls else ['STARTTLS']
                self.reply('\r\n'.join(['250-stand-in'] + ['250-' + e for e in extensions[:-1]] + ['250 ' + extensions[-1]]))
            elif verb == 'STARTTLS' and not self.tls:
                self.reply('220 Ready to start TLS')
                self.set_connection(self.context.wrap_socket(self.conn, server_side=True))
                self.tls = True
            elif verb == 'AUTH' and self.tls:
                self.auth(rest)
            elif verb in ('MAIL', 'RCPT', 'DATA') and not self.authenticated:
                self.reply('530 Authentication required')
            elif verb == 'MAIL':
                self.sender, self.recipients = rest.partition(':')[2].strip(), []
                self.reply('250 OK')
            elif verb == 'RCPT':
                self.recipients.append(rest.partition(':')[2].strip())
                self.reply('250 OK')
            elif verb == 'DATA':
                self.data()
            elif verb == 'RSET':
                self.sender, self.recipients = None, []
                self.reply('250 OK')
            elif verb == 'NOOP':
                self.reply('250 OK')
            elif verb == 'QUIT':
                self.reply('221 Bye')
                return
            elif verb in ('AUTH', 'STARTTLS'):
                self.reply('530 Must issue a STARTTLS command first' if not self.tls else '503 Already in TLS')
            else:
                self.reply('502 Command not implemented')

    def auth(self, rest):
        mechanism, _, initial = rest.partition(' ')
        mechanism = mechanism.upper()
        if mechanism == 'PLAIN':
            if not initial:
                self.reply('334 ')
                initial = self.line()
            parts = base64.b64decode(initial).decode('utf-8').split('\0')
            user, password = parts[-2], parts[-1]
        elif mechanism == 'LOGIN':
            if initial:
                user = base64.b64decode(initial).decode('utf-8')
            else:
                self.reply('334 ' + base64.b64encode(b'Username:').decode())
                user = base64.b64decode(self.line()).decode('utf-8')
            self.reply('334 ' + base64.b64encode(b'Password:').decode())
            password = base64.b64decode(self.line()).decode('utf-8')
        else:
            self.reply('504 Unrecognized authentication type')
            return
        self.authenticated = user == self.args.user and password == self.args.password
        self.reply('235 Authentication successful' if self.authenticated else '535 Authentication credentials invalid')

    def data(self):
        if not self.sender or not self.recipients:
            self.reply('503 Need MAIL and RCPT first')
            return
        self.reply('354 End data with <CR><LF>.<CR><LF>')
        lines = []
        while True:
            data = self.file.readline()
            if not data:
                raise EOFError
            if data in (b'.\r\n', b'.\n'):
                break
            lines.append(data[1:] if data.startswith(b'.') else data)
        with self.counter['lock']:
            self.counter['n'] += 1
            name = os.path.join(self.args.store, '%d.eml' % self.counter['n'])
        with open(name, 'wb') as out:
            out.write(b''.join(lines))
        self.sender, self.recipients = None, []
        self.reply('250 OK queued as %d' % self.counter['n'])


def serve(conn, args, context, counter):
    try:
        Session(conn, args, context, counter).run()
    except (EOFError, OSError, ssl.SSLError):
        pass
    finally:
        conn.close()


def main():
    parser = argparse.ArgumentParser()
    for option in ('--store', '--cert', '--user', '--password'):
        parser.add_argument(option, required=True)
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=587)
    args = parser.parse_args()
    os.makedirs(args.store, exist_ok=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert)
    counter = {'n': len(os.listdir(args.store)), 'lock': threading.Lock()}
    server = socket.create_server((args.host, args.port))
    print('ready', flush=True)
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve, args=(conn, args, context, counter), daemon=True).start()


if __name__ == '__main__':
    main()
