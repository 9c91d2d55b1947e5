#!/usr/bin/env python3
"""Stand-in for the Jira REST server the report wizard creates issues on (JiraCommunication,
HTTPS port 443). It checks HTTP Basic authentication against the one account it is given, answers
POST /rest/api/2/issue/ with 201 and a new key <project>-<n> that it counts up, storing the issue
as <store>/<key>/issue.json, and stores each file posted (multipart, part "file", with the header
X-Atlassian-Token: nocheck) to /rest/api/2/issue/<key>/attachments as <store>/<key>/attachments/<name>,
answering 200.

Usage: jira_server.py --store DIR --cert PEM --user USER --password PASSWORD [--host 127.0.0.1] [--port 443]
It prints "ready" once it listens."""
import argparse, base64, email.parser, email.policy, json, os, re, ssl, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ATTACHMENTS = re.compile(r'^/rest/api/2/issue/([^/]+)/attachments/?$')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, status, value):
        body = json.dumps(value).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json;charset=UTF-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def authenticated(self):
        expected = base64.b64encode(('%s:%s' % (self.server.args.user, self.server.args.password)).encode('utf-8'))
        return self.headers.get('Authorization', '') == 'Basic ' + expected.decode()

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if not self.authenticated():
            self.answer(401, {'errorMessages': ['You are not authenticated.']})
        elif self.path == '/rest/api/2/issue/' or self.path == '/rest/api/2/issue':
            self.create_issue(data)
        elif ATTACHMENTS.match(self.path):
            self.add_attachments(ATTACHMENTS.match(self.path).group(1), data)
        else:
            self.answer(404, {'errorMessages': ['No such resource.']})

    def create_issue(self, data):
        try:
            fields = json.loads(data.decode('utf-8'))['fields']
            project, summary = fields['project']['key'], fields['summary']
        except (ValueError, KeyError, TypeError):
            self.answer(400, {'errorMessages': ['The request needs fields with project key and summary.']})
            return
        if not summary:
            self.answer(400, {'errors': {'summary': 'You must specify a summary of the issue.'}})
            return
        with self.server.lock:
            self.server.count += 1
            number = self.server.count
        key = '%s-%d' % (project, number)
        os.makedirs(os.path.join(self.server.args.store, key, 'attachments'))
        with open(os.path.join(self.server.args.store, key, 'issue.json'), 'w', encoding='utf-8') as out:
            json.dump(fields, out)
        self.answer(201, {'id': str(number), 'key': key, 'self': 'https://%s/rest/api/2/issue/%d' % (self.headers.get('Host'), number)})

    def add_attachments(self, key, data):
        folder = os.path.join(self.server.args.store, key, 'attachments')
        if self.headers.get('X-Atlassian-Token') != 'nocheck':
            self.answer(403, {'errorMessages': ['XSRF check failed']})
            return
        if not os.path.isdir(folder):
            self.answer(404, {'errorMessages': ['Issue does not exist.']})
            return
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + self.headers.get('Content-Type', '').encode('latin-1') + b'\r\n\r\n' + data)
        stored = []
        for part in message.iter_parts() if message.is_multipart() else []:
            if part.get_param('name', header='content-disposition') == 'file' and part.get_filename():
                name = os.path.basename(part.get_filename())
                content = part.get_payload(decode=True) or b''
                with open(os.path.join(folder, name), 'wb') as out:
                    out.write(content)
                stored.append({'filename': name, 'size': len(content)})
        if not stored:
            self.answer(400, {'errorMessages': ['No file part in the request.']})
            return
        self.answer(200, stored)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    for option in ('--store', '--cert', '--user', '--password'):
        parser.add_argument(option, required=True)
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=443)
    args = parser.parse_args()
    os.makedirs(args.store, exist_ok=True)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.args, server.lock, server.count = args, threading.Lock(), len(os.listdir(args.store))
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('ready', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
